/*
 * Requests the investment record as JSON through the inherited VolleyUtils, sending the park id
 * from getWitsParkId as id together with the account params.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IInvestmentModel;

import org.json.JSONObject;

/**
 * 招商: the park's investment introduction and video.
 */
public class InvestmentModel extends BaseModel implements IInvestmentModel {

    @Override
    public void request(VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        String url = String.format("http://203.0.113.10:8080/zhyq/park/investmentApp.action?%s&id=%s",
                getAccountParams(), getWitsParkId());
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
