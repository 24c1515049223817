package com.weltano.moment.Main.Me.Util.wheel;

/**
 * 滚轮视图适配器
 */
public interface WheelAdapter {
	/**
	 * 返回项目的数量
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * 返回指定的项目
	 * @param index：项目索引
	 * @return the wheel item text
	 */
	String getItem(int index);
	
	/**
	 * 返回项目的最大长度
	 * @return the maximum length
	 */
	int getMaximumLength();
}
