/*
 * Lists, pays and deletes top-up orders through three GET requests that share one lazily created
 * request helper and the inherited tag. The tab number fixed at construction decides which pay
 * status the paged list asks for. The pay and del methods only add the given order id to the
 * account parameters.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IPaymentHistoryModel;

import org.json.JSONObject;

public class PaymentHistoryModel extends BaseModel implements IPaymentHistoryModel {
    /**
     * Tab number chosen by the caller; only request reads it, and only the values 36 to 39 select
     * a status filter.
     */
    private final int TAB;

    public PaymentHistoryModel(int tab) {
        TAB = tab;
    }

    @Override
    public void pay(String id, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/wxpay/getTopUpOrderInfo.action";
        try {
            final String params = this.getAccountParams();
            String strUrl = String.format("%s?%s&topUpId=%s", url, params, id);
            volleyUtils.get(String.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void del(String id, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/topUp/deleteApp.action";
        try {
            final String params = this.getAccountParams();


            String strUrl = String.format("%s?%s&id=%s", url, params, id);
            volleyUtils.get(String.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void request(int currentPage, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        final String url = "http://203.0.113.10:8080/zhyq/topUp/listApp.action";
        try {
            final String params = this.getAccountParams();

            // the tab selects which pay status is listed
            String strUrl = "";
            // Tabs 36, 37, 38 and 39 map to payStatus 2, 1, 0 and -2. For example, tab 37 with
            // page 2 and 10 rows gives
            // &filter.payStatus=1&page=2&rows=10&sidx=updatedDate&sord=desc after the account
            // params.
            switch (TAB) {
                case 36:
                    strUrl = String.format("%s?%s&filter.payStatus=2&page=%s&rows=%s&sidx=updatedDate&sord=desc",
                            url, params, currentPage, pageSize);
                    break;
                case 37:
                    strUrl = String.format("%s?%s&filter.payStatus=1&page=%s&rows=%s&sidx=updatedDate&sord=desc",
                            url, params, currentPage, pageSize);
                    break;
                case 38:
                    strUrl = String.format("%s?%s&filter.payStatus=0&page=%s&rows=%s&sidx=updatedDate&sord=desc",
                            url, params, currentPage, pageSize);
                    break;
                case 39:
                    strUrl = String.format("%s?%s&filter.payStatus=-2&page=%s&rows=%s&sidx=updatedDate&sord=desc",
                            url, params, currentPage, pageSize);
                    break;
            }

            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {
            // A failure while building the URL or queueing the request is only printed, not
            // rethrown.
            e.printStackTrace();
        }
    }
}
