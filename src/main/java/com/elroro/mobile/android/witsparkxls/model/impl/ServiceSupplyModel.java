/*
 * Fetches a single supplier by id and passes the JSON reply to the listener.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IServiceSupplyModel;

import org.json.JSONObject;

public class ServiceSupplyModel extends BaseModel implements IServiceSupplyModel {
    @Override
    public void request(String id, VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
        if(volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        try {
            String strUrl = String.format("%s?%s&id=%s",
                    "http://203.0.113.10:8080/zhyq/supplier/getApp.action",
                    getAccountParams(),
                    id
            );
            // Unlike the list requests in the sibling models, this call carries REQUEST_TAG. Any
            // exception while building or sending it is printed as a stack trace.
            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, onFinishedListener);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
