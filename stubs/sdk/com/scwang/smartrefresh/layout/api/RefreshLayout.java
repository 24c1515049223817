// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (the 1.x artifact is not served
// in this form): the calls the app makes on a refresh layout, plus autoRefresh/autoLoadmore that
// start a refresh or load-more as a pull would.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /** Height of the header in dp. */
    RefreshLayout setHeaderHeight(float dp);

    /** Height of the footer in dp. */
    RefreshLayout setFooterHeight(float dp);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Ends a refresh: the header slides away. */
    RefreshLayout finishRefresh();

    /** Ends a load-more: the footer slides away. */
    RefreshLayout finishLoadmore();

    /** true: there is no more data; load-more no longer starts and the footer says so. */
    RefreshLayout setLoadmoreFinished(boolean finished);

    /** Starts a refresh as a pull-down would and calls the refresh listener; false if busy. */
    boolean autoRefresh();

    /** Starts a load-more as a pull-up would and calls the load-more listener; false if it can't. */
    boolean autoLoadmore();

    boolean isRefreshing();

    boolean isLoading();

    boolean isLoadmoreFinished();

    RefreshState getState();
}
