package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * 我要呼声
 */
public interface IAppealModel extends IBaseModel{
    /**
     * 请求数据
     * @param page
     * @param pageSize
     * @param listener
     */
    void request(int page, int pageSize, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * 删除
     * @param id
     * @param listener
     */
    void delete(String id, final VolleyUtils.OnFinishedListener<String> listener);
}
