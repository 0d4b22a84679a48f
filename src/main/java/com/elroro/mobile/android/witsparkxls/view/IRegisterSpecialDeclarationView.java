/*
 * Adds a registerSuccess notification to IBaseView.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 专项申报登记界面接口
 */
public interface IRegisterSpecialDeclarationView extends IBaseView {

    public void registerSuccess();
}
