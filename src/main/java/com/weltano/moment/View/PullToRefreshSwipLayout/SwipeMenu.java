/*
 * Holds only the Context given at construction and returns it unchanged from getContext.
 */
package com.weltano.moment.View.PullToRefreshSwipLayout;

import android.content.Context;

/**
 * 列表一行左滑时露出的菜单，由 SwipeMenuCreator 填充
 */
public class SwipeMenu {
    private final Context mContext;

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
