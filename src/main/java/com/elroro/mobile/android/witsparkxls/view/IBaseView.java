/*
 * Root contract extended by several interfaces here: refresh-animation start and stop, and toasts
 * by resource id or text.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 基础界面接口
 */
public interface IBaseView {

    public void startRefreshAnim();

    public void stopRefreshAnim();

    public void showToast(int resId);

    public void showToast(String message);
}
