// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (the 1.x artifact is not served in this
// form): a view shown below the content while pulling up and loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Told when setLoadmoreFinished changes. */
    void setLoadmoreFinished(boolean finished);
}
