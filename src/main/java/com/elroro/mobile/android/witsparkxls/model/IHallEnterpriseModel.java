/*
 * Overloads request: one form pages by page and pageSize alone, the other also takes a hallId
 * string, and both report JSONObject results.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 大厅里企业
 *
 */
public interface IHallEnterpriseModel {
    void stopAllReuqst();

    void request(int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    void request(String hallId, int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject>
            listener);
}
