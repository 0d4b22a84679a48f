package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 通用列表model
 *
 */
public interface ICommonListModel {
    /**
     * 停止所有请求
     */
    void stopAllReuqst();

    /**
     * 请求数据
     *
     * @param page     页码
     * @param pageSize 分页大小
     * @param listener
     */
    void request(int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
