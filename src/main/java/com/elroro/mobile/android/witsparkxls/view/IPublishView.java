/*
 * Standalone contract: toasts, progress show and dismiss, and onSuccess.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 发表欢乐一刻界面接口
 */
public interface IPublishView {

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

    public void onSuccess();
}
