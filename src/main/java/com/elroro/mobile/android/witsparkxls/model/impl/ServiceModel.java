/*
 * Requests two kinds of data from the server: the supply types under a parent value, and a paged
 * list of suppliers whose category starts with a given type. Both methods share the inherited
 * helper. Each builds a query that starts with the account parameters and sorts by updatedDate,
 * newest first. Each passes the raw JSON reply to the listener.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IServiceModel;

import org.json.JSONObject;

public class ServiceModel extends BaseModel implements IServiceModel {
    @Override
    public void requestType(String parerentValue, VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
        if(volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        try {
            // parerentValue is inserted unencoded, and the type filter is fixed to Supply.
            String strUrl = String.format("%s?%s&filter.parentValue=%s&filter.type=Supply&sidx=updatedDate&sord=desc",
                    "http://203.0.113.10:8080/zhyq/supplyType/listApp.action", getAccountParams(),parerentValue);

            volleyUtils.get(JSONObject.class, strUrl, null, onFinishedListener);
        }catch(Exception ex) {}
    }

    /**
     * 服务
     * @param currentPage
     * @param pageSize
     * @param type
     * @param onFinishedListener
     */
    @Override
    public void request(int currentPage, int pageSize, String type, VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
        if(volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        try {
            // Page and size are inserted as given, so currentPage 2 with pageSize 10 produces
            // page=2&rows=10. type goes into categoryLeftLike unencoded.
            String strUrl = String.format("%s?%s&filter.categoryLeftLike=%s&page=%s&rows=%s&sidx=updatedDate&sord=desc",
                    "http://203.0.113.10:8080/zhyq/supplier/listApp.action",
                    getAccountParams(),
                    type,
                    currentPage,
                    pageSize
            );
            volleyUtils.get(JSONObject.class, strUrl, null, onFinishedListener);
        }catch(Exception ex) {}
    }



}
