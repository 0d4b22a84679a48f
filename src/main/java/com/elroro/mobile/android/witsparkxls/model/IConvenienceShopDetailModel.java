package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 便利服务详情
 *
 */
public interface IConvenienceShopDetailModel extends IBaseModel{
    /****
     * 需求
     * @param id
     * @param page
     * @param pageSize
     * @param listener
     */
    void request(String id, int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);
    /**
     * 请求便利服务详情
     *
     * @param id
     * @param listener
     */
    void requestType(String id, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
