package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 缴费历史
 *
 */
public interface IPaymentHistoryModel extends IBaseModel {
    /**
     * 请求数据
     *
     * @param page     页码
     * @param pageSize 每页分页大小
     * @param listener
     */
    void request(int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * 缴费
     *
     * @param listener
     * @param id       该条缴费数据的Id
     */
    void pay(String id, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * 删除缴费
     *
     * @param listener
     * @param id       该条缴费数据的Id
     */
    void del(String id, final VolleyUtils.OnFinishedListener<String> listener);
}
