/*
 * Standalone registration contract: toasts, progress show and dismiss, and registerSuccess.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 注册界面接口
 */
public interface IRegisterView {

    public void showToast(int resId);

    public void showToast(String msg);

    public void showProgress();

    public void dismissProgress();

    public void registerSuccess();
}
