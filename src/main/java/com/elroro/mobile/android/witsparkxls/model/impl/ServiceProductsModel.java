/*
 * Fetches one page of a supplier's supplies of a given type number. It uses the same endpoint and
 * filters as ServiceDetailModel, plus page and rows parameters. Supplier id and type are set in
 * the constructor, so paging means calling request repeatedly on one instance with increasing page
 * numbers.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IServiceProductsModel;

import org.json.JSONObject;

/**
 * 服务列表数据处理
 */
public class ServiceProductsModel extends BaseModel implements IServiceProductsModel {

    private String typeNo;
    private String supplyId;
    public ServiceProductsModel(String supplyId, String typeNo) {
        this.supplyId = supplyId;
        this.typeNo = typeNo;
    }
    @Override
    public void request(int currentPage, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
        if(volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        try {
            // Page and rows follow the account parameters, so currentPage 3 with pageSize 20 puts
            // page=3&rows=20 in the query.
            String strUrl = String.format("%s?%s&page=%s&rows=%s&id=%s&supplyFilter.typeNo=%s&supplyFilter.foundAll=Y&sidx=updatedDate&sord=desc",
                    "http://203.0.113.10:8080/zhyq/supplier/getWithSuppliesApp.action",
                    getAccountParams(),
                    currentPage,
                    pageSize,
                    supplyId,
                    typeNo
            );
            volleyUtils.get(JSONObject.class, strUrl, null, onFinishedListener);
        }catch(Exception ex) {}
    }
}
