/*
 * Sends one GET request for a supplier id with a supply type filter (foundAll=Y, newest updates
 * first) and hands the JSON reply to the caller's listener. The id and type are fixed at
 * construction, so every request from one instance queries the same supplier and type.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IBusinessServiceDetailModel;

import org.json.JSONObject;

public class ServiceDetailModel extends BaseModel implements IBusinessServiceDetailModel{

    private final String TYPENO;
    private final String SUBTYPENO;
    //供需Id
    private final String ID;

    public ServiceDetailModel(String id, String typeno, String subtypeno) {
        TYPENO = typeno;
        SUBTYPENO = subtypeno;
        ID = id;
    }

    @Override
    public void request(VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
        // The helper is inherited, created on the first request and reused by later ones.
        if(volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        try {
            //下面的这个url是获取当种服务的所有服务列表
            String strUrl = String.format("%s?%s&id=%s&supplyFilter.typeNo=%s&supplyFilter.foundAll=Y&sidx=updatedDate&sord=desc",
                    "http://203.0.113.10:8080/zhyq/supplier/getWithSuppliesApp.action",
                    getAccountParams(),
                    ID,
                    TYPENO
            );
            volleyUtils.get(JSONObject.class, strUrl, null, onFinishedListener);
        }catch(Exception ex) {}
    }

    @Override
    public void requestSupply(VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {

    }
}
