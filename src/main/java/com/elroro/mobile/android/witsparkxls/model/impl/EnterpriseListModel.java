/*
 * Requests one page of the firm list as JSON, sorted by value in ascending order, through the
 * inherited VolleyUtils that is created on first use.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IEnterpriseListModel;

import org.json.JSONObject;

/**
 * 入驻企业列表
 */
public class EnterpriseListModel extends BaseModel implements IEnterpriseListModel {

    @Override
    public void request(int page, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // rows comes before page here: page 2 at 20 rows gives rows=20&page=2.
        String url = String.format("http://203.0.113.10:8080/zhyq/firm/listApp.action?%s&rows=%s&page=%s&sidx=value&sord=asc",
                getAccountParams(), pageSize, page);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
