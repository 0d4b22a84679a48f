/*
 * One request keyed by an id string, reporting a JSONObject.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

public interface IServiceSupplyModel extends IBaseModel {
    void request(String id, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
