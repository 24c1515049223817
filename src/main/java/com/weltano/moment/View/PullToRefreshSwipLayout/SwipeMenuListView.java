/*
 * A plain ListView that also implements EmptyViewMethodAccessor and adds two package-private
 * checks that tell whether it is scrolled to its top or bottom edge.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.weltano.moment.View.PullToRefreshSwipLayout.internal.EmptyViewMethodAccessor;

/**
 * PullToRefreshSwipeListView 里的列表
 */
public class SwipeMenuListView extends ListView implements EmptyViewMethodAccessor {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        // Goes straight to ListView's own setEmptyView.
        super.setEmptyView(emptyView);
    }

    /** 列表是否已滚到顶部（没有数据也算） */
    boolean isFirstItemVisible() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        // With top padding 10, a first child whose top is 10 counts as being at the top. At 9 it
        // is partly scrolled off.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    /** 列表是否已滚到底部（没有数据也算） */
    boolean isLastItemVisible() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // With height 800 and no bottom padding, a last child that ends at 800 is at the bottom.
        // If it ends at 801, it is clipped.
        return getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
