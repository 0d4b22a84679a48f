/*
 * Adds a no-argument onSuccess callback to IBaseView.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 绑定手机界面接口
 */
public interface IPersonBindPhoneView extends IBaseView {

    public void onSuccess();
}
