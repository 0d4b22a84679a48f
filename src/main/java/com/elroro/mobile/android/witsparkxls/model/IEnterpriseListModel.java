/*
 * Paged request taking page and pageSize, with JSONObject results; stopAllReuqst is declared here
 * because the interface does not extend IBaseModel.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 企业列表
 */
public interface IEnterpriseListModel {
    void stopAllReuqst();

    void request(int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
