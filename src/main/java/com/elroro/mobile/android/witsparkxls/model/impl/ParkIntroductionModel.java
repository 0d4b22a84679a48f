/*
 * Fetches the park's detail record as a JSON object with one GET request whose query string joins
 * the account parameters and the current park id. It keeps its own tag, request helper and
 * preferences fields, used instead of any inherited ones of the same names, so stopAllReuqst
 * cancels only requests started by this instance.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.IParkIntroductionModel;

import java.util.UUID;

import org.json.JSONObject;

public class ParkIntroductionModel extends BaseModel implements IParkIntroductionModel {

    /**
     * A random UUID with its four dashes removed leaves 32 hex characters, giving each instance a
     * distinct tag to cancel by.
     */
    private final String REQUEST_TAG = UUID.randomUUID().toString().replace("-", "");
    private VolleyUtils volleyUtils;
    private SharedPreferences preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", Context.MODE_PRIVATE);

    @Override
    public void request(VolleyUtils.OnFinishedListener<JSONObject> listener) {
        // The helper is created on the first request and reused for later ones.
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        final String url = "http://203.0.113.10:8080/zhyq/park/parkDetail2App.action";
        try {
            final String params = this.getAccountParams();
            final String witsParkId = getWitsParkId();

            // For example, account params a=1&b=2 and park id 7 give the endpoint followed by
            // ?a=1&b=2&id=7, with values inserted unencoded.
            String strUrl = String.format("%s?%s&id=%s", url, params, witsParkId);

            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAllReuqst() {
        SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
    }
}
