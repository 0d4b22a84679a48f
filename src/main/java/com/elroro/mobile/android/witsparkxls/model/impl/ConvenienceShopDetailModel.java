/*
 * Builds GET URLs for one shop's goods and for its goods types, and sends them through the
 * VolleyUtils inherited from BaseModel, created on first use and tagged REQUEST_TAG. The shop id
 * is fixed at construction. Each call adds the account query from getAccountParams and passes the
 * parsed JSON reply to the caller's listener.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IConvenienceShopDetailModel;

import org.json.JSONObject;

/**
 * 便利店详情: one shop's goods by type, and the goods types.
 */
public class ConvenienceShopDetailModel extends BaseModel implements IConvenienceShopDetailModel {

    /**
     * Fixed for the instance and sent as id in every goods request, while request's own id
     * parameter becomes the type filter.
     */
    private String shopId;

    public ConvenienceShopDetailModel(String shopId) {
        this.shopId = shopId;
    }

    /**
     * A page of the shop's goods of this type.
     */
    @Override
    public void request(String id, int page, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        // Created only on first use; later calls reuse whatever instance already exists.
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // Asks for every good of type id (foundAll=Y), newest updatedDate first, for the page and
        // row count the caller gives. String.format inserts values as given, so they must already
        // be valid in a query string.
        String url = String.format("http://203.0.113.10:8080/zhyq/supplier/getWithSuppliesApp.action?%s&page=%s&rows=%s&id=%s&supplyFilter.typeNo=%s&supplyFilter.foundAll=Y&sidx=updatedDate&sord=desc",
                getAccountParams(), page, pageSize, shopId, id);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    /**
     * The goods types under this parent type.
     */
    @Override
    public void requestType(String id, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // The id is the parent type whose child types of kind Supply are listed.
        String url = String.format("http://203.0.113.10:8080/zhyq/supplyType/listApp.action?%s&filter.parentValue=%s&filter.type=Supply&sidx=updatedDate&sord=desc",
                getAccountParams(), id);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
