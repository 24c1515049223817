package com.weltano.moment.View.PullToRefreshSwipLayout;

/**
 * This class is a call back method, you should create menu by param
 * "SwipeMenu"
 * 
 */
public interface SwipeMenuCreator {
	/**
	 * Called with the menu to fill; add items to it.
	 */
	void create(SwipeMenu menu);
}
