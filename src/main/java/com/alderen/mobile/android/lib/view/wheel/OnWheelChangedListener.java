package com.alderen.mobile.android.lib.view.wheel;

/**
 * 轮子监听成功后的，回调event
 *
 */
public interface OnWheelChangedListener {
	/**
     * 回调事件转发的方法
     * @param wheel 当前的轮子实体
     * @param oldValue 原始的值
     * @param newValue 最新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
