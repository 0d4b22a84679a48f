/*
 * Adds one request with no arguments, reporting a JSONObject, to the inherited stopAllReuqst.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

public interface IInvestmentModel extends IBaseModel{
    void request(final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
