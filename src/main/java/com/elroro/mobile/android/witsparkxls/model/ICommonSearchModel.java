package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 通用查询列表model
 */
public interface ICommonSearchModel {
    /**
     * 停止所有请求
     */
    void stopAllReuqst();

    /**
     * 请求数据
     *
     * @param query    关键词
     * @param page     页码
     * @param pageSize 每页数量
     * @param listener
     */
    void request(String query, int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
