package com.weltano.moment.Main.Me.Util.wheel;

/**
 * 用于滚轮视图单击的接口
 */
public interface OnWheelClickedListener {
	/**
	 * 当前项目的单击事件
	 * @param wheel：点击滚轮视图
	 * @param itemIndex：项目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
