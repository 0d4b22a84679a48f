/*
 * Submits a water or electricity top-up order as one POST. Its form fields start from the account
 * parameter map and add the park id, the order details and the payment channel. Any exception
 * while building or posting is swallowed without a log.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import android.content.Context;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.IPaymentSeviceModel;

import java.util.Map;

public class PaymentSeviceModel extends BaseModel implements IPaymentSeviceModel {
    @Override
    public void request(String account, String name, String phone, String address, String company,
                        String numberOrTable, double feeInYuan, int payMethod, int type,
                        VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        try {
            Map<String, String> params = this.getAccountParamsMap();
            Context context = WitsParkApplication.getInstance().getApplicationContext();
            params.put("topUp.parkId", getWitsParkId());
            params.put("topUp.topUpNo", numberOrTable);
            params.put("topUp.orgnization", company);
            params.put("topUp.address", address);
            // String.valueOf on the double sends 12.5 as 12.5 and 30 as 30.0.
            params.put("topUp.amount", String.valueOf(feeInYuan));
            // Type 1 means water, so the memo takes the water title resource and topUp.type is W.
            // Any other type gets the electricity title and E.
            params.put("topUp.memo", type == 1 ? context.getString(R.string.charge_for_water_title) : context.getString(R.string.electricity_fees_title));
            params.put("topUp.contact", name);
            params.put("topUp.phone", phone);
            params.put("topUp.type", type == 1 ? "W" : "E");
            // A payMethod of 1 selects WXPAY; every other value falls back to ALIPAY.
            params.put("type", payMethod == 1 ? "WXPAY" : "ALIPAY");

            final String url = "http://203.0.113.10:8080/zhyq/topUp/saveApp.action";
            volleyUtils.post(url, params, REQUEST_TAG, listener);
        } catch (Exception e) {

        }
    }
}
