/*
 * Adds requestVersion, which reports a JSONObject, to the stopAllReuqst inherited from IBaseModel.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 主页
 */
public interface IMainModel extends IBaseModel{
    void requestVersion(final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
