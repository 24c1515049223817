/*
 * Wraps a SwipeMenuListView for the pull-to-refresh base. Both readiness checks delegate to the
 * list's own top and bottom tests, and setAdapter and setOnItemClickListener forward to the inner
 * list.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的列表（内部为 SwipeMenuListView）
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // Built without attrs, so layout attributes set on this view are not applied to the inner
        // list.
        SwipeMenuListView list = new SwipeMenuListView(context);
        list.setId(android.R.id.list);
        // 列表第一行为刷新头（与原库一致），调用方的条目点击 position 因此比数据下标大 1
        list.addHeaderView(new View(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty list counts as being at the top; isFirstItemVisible has the rule.
        return mRefreshableView.isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return mRefreshableView.isLastItemVisible();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
