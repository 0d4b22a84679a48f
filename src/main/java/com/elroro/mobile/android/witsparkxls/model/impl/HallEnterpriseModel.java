/*
 * Fetches paged lists whose endpoint depends on the tab number given at construction. getPath maps
 * the tab to a path plus the start of its query, and each request appends the account params, the
 * paging values and a sort by newest publishDate first. The two request overloads build the same
 * URL, except that the second adds a hallId filter.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IHallEnterpriseModel;

import org.json.JSONObject;

/**
 * 企业大厅 lists; the tab picks the list.
 */
public class HallEnterpriseModel extends BaseModel implements IHallEnterpriseModel {

    private final int mTab;

    public HallEnterpriseModel(int tab) {
        mTab = tab;
    }

    /**
     * The list's path and the start of its query.
     */
    private String getPath() {
        switch (mTab) {
            case 1://企业诉求: with seoKeywords, the public appeals (and the account's own)
                return "article/searchAppealPage2App.action?seoKeywords=&";
            case 2://专项申报
                return "article/specialDeclarePage2App.action?";
            case 3://办事指南
                return "article/workGuidePage2App.action?";
            case 10://园区动态
                return "article/searchParkTrendsPage2App.action?";
            case 12://园区领导
                return "article/leaderPage2App.action?";
            case 13://园区人物
                return "article/personagePage2App.action?";
            case 18://招聘信息
                return "article/recruitPage2App.action?";
            case 47://资产管理
                return "assets/listApp.action?";
            // Any tab not listed above falls through to here, so getPath always returns a path.
            default://0 政策法规
                return "article/lawsAndRegulationsPage2App.action?";
        }
    }

    @Override
    public void request(int page, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // For example, tab 3, page 1 and 20 rows give zhyq/article/workGuidePage2App.action?, then
        // the account params, then &rows=20&page=1&sidx=publishDate&sord=desc.
        String url = String.format("http://203.0.113.10:8080/zhyq/%s%s&rows=%s&page=%s&sidx=publishDate&sord=desc",
                getPath(), getAccountParams(), pageSize, page);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void request(String hallId, int page, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // The same as the overload above, with hallId placed between the account params and the
        // paging values.
        String url = String.format("http://203.0.113.10:8080/zhyq/%s%s&hallId=%s&rows=%s&page=%s&sidx=publishDate&sord=desc",
                getPath(), getAccountParams(), hallId, pageSize, page);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
