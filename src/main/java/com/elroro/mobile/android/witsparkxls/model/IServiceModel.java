/*
 * Two requests that report JSONObject results, one keyed by an id string and one by several filter
 * arguments.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

public interface IServiceModel extends IBaseModel{
    void requestType(String id, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * Filters by an int type and a name string, with a page number and no page size.
     */
    void request(int page, int type, String name, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
