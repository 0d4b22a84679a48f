/*
 * Lists, deletes and clears the account's messages on the recipient endpoints through the
 * inherited VolleyUtils, created on first use. The list reply is parsed as JSON and sorted by
 * newest updatedDate first. Delete and clear are GETs whose replies come back as Strings.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IMessageModel;

import org.json.JSONObject;

/**
 * 消息: the account's messages.
 */
public class MessageModel extends BaseModel implements IMessageModel {

    @Override
    public void request(int page, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        String url = String.format("http://203.0.113.10:8080/zhyq/recipient/listApp.action?%s&rows=%s&page=%s&sidx=updatedDate&sord=desc",
                getAccountParams(), pageSize, page);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void delete(String id, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        // Deletion is a GET that carries the message id after the account params; the String reply
        // is left for the caller to read.
        String url = String.format("http://203.0.113.10:8080/zhyq/recipient/deleteApp.action?%s&id=%s",
                getAccountParams(), id);
        volleyUtils.get(String.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void requestClear(VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        // No id is sent, so the clear applies to the account named in the account params.
        String url = String.format("http://203.0.113.10:8080/zhyq/recipient/clearApp.action?%s", getAccountParams());
        volleyUtils.get(String.class, url, REQUEST_TAG, listener);
    }
}
