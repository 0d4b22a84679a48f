/*
 * Two requests keyed by the same radio string report JSONObject results.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 绑定手机号码
 */
public interface IPersonBindPhoneModel extends IBaseModel{
    void requstCode(String radio, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * Unlike requstCode, this call also takes a code string.
     */
    void requst(String radio, String code, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
