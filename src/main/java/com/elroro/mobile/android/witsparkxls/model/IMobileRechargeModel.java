/*
 * Extends the pay contract with an operator lookup, a recharge request and getUserPhone, which
 * returns its String directly instead of through a listener.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

/**
 * ClassName:IMobileRechargeModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IMobileRechargeModel extends IBasePayModel{
    /**
     * 停止所有请求
     */
    @Override
    void stopAllReuqst();

    void requestOperator(String query, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * The amount is an int here, while the inherited pay methods take a double price.
     */
    void requestRecharge(String operator, String province, String phone, int amount, int page,  final VolleyUtils.OnFinishedListener<String> listener);

    String getUserPhone();
}
