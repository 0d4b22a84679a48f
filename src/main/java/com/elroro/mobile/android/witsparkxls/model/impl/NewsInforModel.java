/*
 * Fetches one record's detail as JSON by its id: the tab fixed at construction picks the server
 * action, and requst puts that path, the account parameters and the id into a GET URL for a
 * VolleyUtils made on first use.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.INewsInforModel;

import org.json.JSONObject;

/**
 * 详情 by id; the tab picks what kind of record.
 */
public class NewsInforModel extends BaseModel implements INewsInforModel {

    private final int mTab;

    public NewsInforModel(int tab) {
        mTab = tab;
    }

    private String getPath() {
        // Tabs 49 and 50 share the accident path, and every unlisted tab falls to the article
        // path: tab 12 gives article/getApp.action.
        switch (mTab) {
            case 11://入驻企业
                return "firm/getApp.action";
            case 47://资产
                return "assets/getApp.action";
            case 49:
            case 50://报修
                return "accident/getApp.action";
            default://文章: news, policies, appeals, declarations, people, recruitment
                return "article/getApp.action";
        }
    }

    @Override
    public void requst(String id, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        String url = String.format("http://203.0.113.10:8080/zhyq/%s?%s&id=%s", getPath(), getAccountParams(), id);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
