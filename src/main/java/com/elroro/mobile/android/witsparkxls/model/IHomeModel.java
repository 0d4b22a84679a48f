/*
 * Three requests report JSONObject results; only requestAction takes arguments, a page number and
 * an int status, and none of them takes a page size.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

public interface IHomeModel {
    void stopAllReuqst();

    void requestAction(int page, int status, VolleyUtils.OnFinishedListener<JSONObject> listener);

    void requestHot(VolleyUtils.OnFinishedListener<JSONObject> listener);

    void requestScrollImage(VolleyUtils.OnFinishedListener<JSONObject> listener);
}
