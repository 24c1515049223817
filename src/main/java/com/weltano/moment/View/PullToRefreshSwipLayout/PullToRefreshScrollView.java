/*
 * Wraps a plain ScrollView for the pull-to-refresh base and reports whether it can be pulled from
 * its vertical scroll offset.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的滚动视图：布局里写在它里面的子视图放进内部的 ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // Built without attrs, so this view's layout attributes are not applied to the inner
        // ScrollView.
        ScrollView scroll = new ScrollView(context);
        scroll.setId(android.R.id.list);
        return scroll;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = mRefreshableView.getChildAt(0);
        if (child == null) {
            return true;
        }
        // At the bottom once the offset covers the overflow: a child 1500 high in a view 600 high
        // is ready at scrollY 900. A child shorter than the view makes the right side negative, so
        // it is always ready.
        return mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
    }
}
