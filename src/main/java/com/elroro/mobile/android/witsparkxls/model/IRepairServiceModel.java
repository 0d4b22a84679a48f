/*
 * Paged listing that reports a JSONObject, plus deletion by id string that reports a String
 * result.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

public interface IRepairServiceModel extends IBaseModel{
    void request(int page, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener);

    void requestDel(String id, VolleyUtils.OnFinishedListener<String> listener);
}
