/*
 * Declares its own stopAllReuqst instead of extending IBaseModel, and adds two requests whose
 * JSONObject results reach the caller through VolleyUtils.OnFinishedListener.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * ClassName:IBusinessScopeModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IBusinessScopeModel {
    /**
     * 停止所有请求
     */
    void stopAllReuqst();

    /**
     * Takes one query string, and its result arrives as a JSONObject.
     */
    void requstIsRegister(String query, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * 请求数据
     * @param listener
     */
    void requstCompany(final VolleyUtils.OnFinishedListener<JSONObject> listener);


}
