/*
 * Binds a phone number to the account in two GET calls. The first asks the SMS endpoint for a
 * verification code using only the phone number. The second sends the phone and code together with
 * the account parameters.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IPersonBindPhoneModel;

import org.json.JSONObject;

public class PersonBindPhoneModel extends BaseModel implements IPersonBindPhoneModel {
    @Override
    public void requstCode(String phone, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }

        try {
            final String url = "http://203.0.113.10:8080/zhyq/sms/sendmsgApp.action";
            // Only the phone is appended; no account parameters are added to this request.
            String strUrl = String.format("%s?phone=%s", url, phone);
            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {

        }

    }

    @Override
    public void requst(String phone, String code, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }

        try {
            final String url = "http://203.0.113.10:8080/zhyq/account/bindPhoneApp.action";
            final String params = this.getAccountParams();
            // Phone and code are inserted unencoded, and any exception from here is swallowed
            // without logging.
            String strUrl = String.format("%s?%s&account.phone=%s&verificationCode=%s", url, params, phone, code);
            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {

        }

    }
}
