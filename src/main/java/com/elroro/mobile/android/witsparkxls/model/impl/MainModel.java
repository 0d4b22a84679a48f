/*
 * Requests the Android version record as JSON from the server entry whose context number is
 * APP-VERSION-ANDROID, with the account params added, through the inherited VolleyUtils that is
 * created on first use.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IMainModel;

import org.json.JSONObject;

/**
 * 主页: the app's latest version, read in the dataset envelope ("appversioninfo").
 */
public class MainModel extends BaseModel implements IMainModel {

    @Override
    public void requestVersion(VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        String url = String.format("http://203.0.113.10:8080/zhyq/sysContext/getByContextNoApp.action?%s&filter.contextNo=APP-VERSION-ANDROID",
                getAccountParams());
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
