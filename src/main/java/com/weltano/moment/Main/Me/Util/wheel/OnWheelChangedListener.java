package com.weltano.moment.Main.Me.Util.wheel;

/**
 * 滚轮视图改变滚轮视图的接口
 */
public interface OnWheelChangedListener {
	/**
	 * 当前选项改变
	 * @param wheel：该滚轮视图改变
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
