/*
 * Standalone login contract: toasts, progress show and dismiss, and a loginSuccess notification.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 登录界面接口
 */
public interface ILoginView {

	public void showToast(int resId);

	public void showToast(String msg);

	public void showProgress();

	public void dismissProgress();

	public void loginSuccess();

}
