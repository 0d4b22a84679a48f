/*
 * Fetches one item by its id string and reports a JSONObject; stopAllReuqst is declared here
 * rather than inherited.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * ClassName:INewsInforModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface INewsInforModel {
    /**
     * 停止所有请求
     */
    void stopAllReuqst();

    void requst(String id, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
