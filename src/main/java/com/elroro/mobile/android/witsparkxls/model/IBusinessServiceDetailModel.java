package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * ClassName:IBusinessServiceDetailModel
 */

public interface IBusinessServiceDetailModel extends IBaseModel{
    /**
     * 请求数据
     *
     * @param listener 返回接口
     */
    void request(final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * 融资供应
     *
     * @param listener
     */
    void requestSupply(final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
