package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

/**
 * 支付接口
 *
 */
public interface IBasePayModel  extends IBaseModel{
    /**
     * 银行卡支付
     *
     * @param bodyName
     * @param orderName
     * @param orderPrice
     * @param id
     * @param listener
     */
    void payByCard(String bodyName, String orderName, double orderPrice, String id, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * 支付宝
     *
     * @param bodyName
     * @param orderName
     * @param orderPrice
     * @param id
     * @param listener
     */
    void payByAlipay(String bodyName, String orderName, double orderPrice, String id, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * 微信
     *
     * @param bodyName
     * @param orderName
     * @param orderPrice
     * @param id
     * @param listener
     */
    void payByWeiXin(String bodyName, String orderName, double orderPrice, String id, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * The notice URL getters return a String directly, unlike the pay methods, which report
     * through a listener. Only Alipay and WeChat have such a getter.
     */
    String getAlipayNoticeUrl();

    String getWeixinNoticeUrl();
}
