// Stand-in for SmartRefreshLayout 1.x's OnLoadmoreListener (the 1.x artifact is not served in
// this form).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
