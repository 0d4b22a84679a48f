/*
 * Standalone contract with toasts, progress show and dismiss, and onSuccess and onHasRegistered
 * callbacks.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 忘记密码界面接口
 */
public interface IForgetPasswordView {

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

    public void onSuccess();

    public void onHasRegistered();
}
