/*
 * Requests the three home feeds as JSON GETs through the inherited VolleyUtils, created on first
 * use: park activities by page and status, hot notices, and the banner list. Every URL begins with
 * the account params. The two article feeds are sorted by newest publishDate first.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IHomeModel;

import org.json.JSONObject;

/**
 * 首页: banners, hot notices and park activities.
 */
public class HomeModel extends BaseModel implements IHomeModel {

    /**
     * A page (10 rows) of park activities with this status.
     */
    @Override
    public void requestAction(int page, int status, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // Uses the same endpoint as the park-trends tab in HallEnterpriseModel, with a status
        // filter and a fixed 10 rows per page.
        String url = String.format("http://203.0.113.10:8080/zhyq/article/searchParkTrendsPage2App.action?%s&rows=10&page=%s&status=%s&sidx=publishDate&sord=desc",
                getAccountParams(), page, status);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    /**
     * Hot notices, read in the dataset envelope ("notice").
     */
    @Override
    public void requestHot(VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // Always page 1, so only the first 10 rows are asked for.
        String url = String.format("http://203.0.113.10:8080/zhyq/article/hotApp.action?%s&rows=10&page=1&sidx=publishDate&sord=desc",
                getAccountParams());
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void requestScrollImage(VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // Sends only the account params, with no paging or sort.
        String url = String.format("http://203.0.113.10:8080/zhyq/banner/listApp.action?%s", getAccountParams());
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
