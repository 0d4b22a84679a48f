/*
 * Standalone contract: toasts, progress show and dismiss, and a no-argument onSuccess.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 个人信息修改界面接口
 */
public interface IPersonAlterView {

	public void showToast(int resId);

	public void showToast(String message);

	public void showProgress();

	public void dismissProgress();

	public void onSuccess();
}
