package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

/**
 * 缴费服务
 *
 */
public interface IPaymentSeviceModel extends IBaseModel {

    /**
     * 请求支付
     *
     * @param name        姓名
     * @param phone       电话
     * @param title       主题
     * @param idCard      身份证
     * @param description 描述
     * @param address     地址
     * @param price       费用
     * @param listener
     */
    void request(String name, String phone, String title, String idCard, String description, String address, double price, int payType, int page, final VolleyUtils.OnFinishedListener<String> listener);
}
