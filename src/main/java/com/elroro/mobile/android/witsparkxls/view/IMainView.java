/*
 * Standalone contract with toasts by id or text and updateVersion, which receives a JSONObject.
 */
package com.elroro.mobile.android.witsparkxls.view;

import org.json.JSONObject;

/**
 * 主程序界面接口
 */
public interface IMainView {

    public void showToast(int resId);

    public void showToast(String message);

    public void updateVersion(JSONObject entity);
}
