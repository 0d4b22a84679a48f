/*
 * One request with no arguments that reports a JSONObject; stopAllReuqst is declared directly
 * rather than inherited.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 企业大市场
 */
public interface IEnterpriseMarketModel {
    void stopAllReuqst();

    void request(final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
