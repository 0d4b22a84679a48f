/*
 * Adds to IBaseView an update callback carrying a JSONObject.
 */
package com.elroro.mobile.android.witsparkxls.view;

import org.json.JSONObject;

/**
 * 园区介绍界面接口
 */
public interface IParkIntroductionView extends IBaseView {

    public void update(JSONObject jsonObject);
}
