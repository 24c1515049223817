/*
 * Applies one fixed setup to an XRefreshView: both pull directions, auto load-more, a pinned time
 * of 500 and horizontal moves. It returns the same instance for chaining.
 */
package com.weltano.moment.Utils;

import com.andview.refreshview.XRefreshView;

public class InitXRefreshView {
    public static XRefreshView initXRefreshView(XRefreshView xRefreshView){
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(true);
        return xRefreshView;
    }
}
