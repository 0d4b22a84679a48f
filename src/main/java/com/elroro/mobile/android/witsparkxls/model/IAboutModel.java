package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 关于
 */
public interface IAboutModel {
    /**
     * 停止所有请求
     */
    void stopAllReuqst();

    /**
     * 请求当前版本
     * @param listener
     */
    void requestVersion(final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
