/*
 * Adds a no-argument onSuccess callback to the IBaseView contract.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 意见反馈等界面接口
 */
public interface IAboutFeedBackView extends IBaseView {

    public void onSuccess();
}
