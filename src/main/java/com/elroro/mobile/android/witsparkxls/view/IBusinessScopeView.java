/*
 * Declares its own toast and progress methods rather than extending IBaseView, plus updateCompany
 * taking a string map and an onNotRegistered notice.
 */
package com.elroro.mobile.android.witsparkxls.view;

import java.util.Map;

/**
 * 经营范围界面接口
 */
public interface IBusinessScopeView {

    public void showToast(int resId);

    public void showToast(String message);

    public void updateCompany(Map<String, String> maps);

    public void showProgress();

    public void dismissProgress();

    public void onNotRegistered();
}
