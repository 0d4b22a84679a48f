/*
 * One request with no arguments that reports a JSONObject, alongside a directly declared
 * stopAllReuqst.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 园区简介
 *
 */
public interface IParkIntroductionModel {
    void stopAllReuqst();

    void request(final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
