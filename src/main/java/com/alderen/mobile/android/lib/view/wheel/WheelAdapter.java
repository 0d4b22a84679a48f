package com.alderen.mobile.android.lib.view.wheel;

/**
 * Supplies the text rows a WheelView displays, addressed by index.
 */
public interface WheelAdapter {

	/**
	 * 获取条目
	 * @param index ITEM'S INDEX
	 */
	String getItem(int index);
	
	/**
	 * 获取条目的个数
	 * @return COUNT OF ITEMS
	 */
	int getItemsCount();
	
	/**
	 * 获取条目的最大文本长度
	 */
	int getMaximumLength();
}
