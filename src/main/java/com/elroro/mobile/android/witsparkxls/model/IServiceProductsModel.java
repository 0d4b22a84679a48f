/*
 * Single paged request keyed by an int id, reporting a JSONObject.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

public interface IServiceProductsModel extends IBaseModel{
    void request(int page, int id, VolleyUtils.OnFinishedListener<JSONObject> listener);
}
