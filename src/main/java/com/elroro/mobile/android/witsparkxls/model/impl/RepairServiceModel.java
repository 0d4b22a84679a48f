/*
 * Lists repair reports page by page and deletes a report by id. Both are GET requests that carry
 * the account parameters and no request tag, and any exception is swallowed without a log.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IRepairServiceModel;

import org.json.JSONObject;

public class RepairServiceModel extends BaseModel implements IRepairServiceModel {
    /**
     * Tab chosen at construction; only the value 50 adds a status filter.
     */
    private final int TAB;

    public RepairServiceModel(int tab) {
        TAB = tab;
    }

    @Override
    public void request(int currentPage, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/accident/listApp.action";
        try {
            final String params = this.getAccountParams();
            String strUrl;
            // tab 50 only lists repairs with status 4
            if (TAB == 50) {
                // For example, tab 50 with page 1 and 20 rows gives
                // &page=1&rows=20&filter.status=4&sidx=updatedDate&sord=desc after the account
                // params. Other tabs omit filter.status.
                strUrl = String.format("%s?%s&page=%s&rows=%s&filter.status=%s&sidx=updatedDate&sord=desc", url, params, currentPage, pageSize,4);
            } else {
                strUrl = String.format("%s?%s&page=%s&rows=%s&sidx=updatedDate&sord=desc", url, params, currentPage, pageSize);
            }

            // With no tag, this list request cannot be cancelled by tag.
            volleyUtils.get(JSONObject.class, strUrl, null, listener);
        } catch (Exception e) {

        }
    }

    @Override
    public void requestDel(String id, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/accident/deleteApp.action";
        try {
            final String params = this.getAccountParams();
            // The id is inserted unencoded, and the listener receives the response as plain text.
            String strUrl = String.format("%s?%s&id=%s", url, params,id);
            volleyUtils.get(String.class, strUrl, null, listener);
        } catch (Exception e) {

        }
    }
}
