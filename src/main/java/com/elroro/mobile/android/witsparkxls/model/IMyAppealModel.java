/*
 * Overloads a paged request, with one form also filtering by a typeName string; both report
 * JSONObject results, and stopAllReuqst is declared directly.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * ClassName:IMyAppealModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IMyAppealModel {
    /**
     * 停止所有请求
     */
    void stopAllReuqst();

    void request(String typeName, int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    void request(int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
