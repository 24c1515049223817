package com.weltano.moment.Main.Me.Util.wheel;

/**
 * 滚轮视图滚动的接口
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始时调用
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成后调用
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
