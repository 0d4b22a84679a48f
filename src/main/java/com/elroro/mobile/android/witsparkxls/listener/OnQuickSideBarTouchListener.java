/*
 * Callbacks that receive the selected letter with its position and y coordinate, and whether a
 * touch is in progress.
 */
package com.elroro.mobile.android.witsparkxls.listener;

/**
 * QuickSideBar选择事件监听接口
 */
public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
