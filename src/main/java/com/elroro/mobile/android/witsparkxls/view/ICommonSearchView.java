/*
 * Search-result contract whose updateItems and loadItems receive a plain Object rather than a
 * typed list, alongside toasts and progress control.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 通用界面接口
 */
public interface ICommonSearchView {

    public void updateItems(Object object);

    public void loadItems(Object object);

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();
}
