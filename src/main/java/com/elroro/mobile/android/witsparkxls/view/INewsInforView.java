/*
 * Generic detail contract: upadate delivers one T, alongside toasts and progress control.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 通用界面接口
 */
public interface INewsInforView<T> {

    public void upadate(T t);

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

}
