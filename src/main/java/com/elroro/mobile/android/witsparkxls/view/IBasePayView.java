/*
 * Standalone contract, not extending IBaseView, with toasts, progress control and payment outcome
 * callbacks; payedSuccess carries an isUpload flag.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 支付界面接口
 */
public interface IBasePayView {
    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

    public void payedSuccess(boolean isUpload);

    public void payedCancel();

    public void cancelToast();
}
