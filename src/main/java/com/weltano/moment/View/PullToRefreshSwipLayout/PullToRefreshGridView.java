/*
 * Wraps a GridView so the pull-to-refresh base can drag it from either end. The two readiness
 * checks read the inner grid's scroll position to report whether its top or bottom edge is
 * reached, and setAdapter and setOnItemClickListener forward to the inner grid.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的网格（列数取布局里的 android:numColumns）
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs gives the inner grid this view's layout attributes, such as numColumns.
        GridView grid = new GridView(context, attrs);
        grid.setId(android.R.id.list);
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView g = mRefreshableView;
        if (g.getCount() == 0 || g.getChildCount() == 0) {
            return true;
        }
        // Ready only when row 0 is showing and its top is not above the top padding: with padding
        // 8, a top of 8 is ready, and a top of -1 after scrolling is not.
        return g.getFirstVisiblePosition() == 0 && g.getChildAt(0).getTop() >= g.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView g = mRefreshableView;
        if (g.getCount() == 0 || g.getChildCount() == 0) {
            return true;
        }
        View last = g.getChildAt(g.getChildCount() - 1);
        return g.getLastVisiblePosition() == g.getCount() - 1 && last.getBottom() <= g.getHeight() - g.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
