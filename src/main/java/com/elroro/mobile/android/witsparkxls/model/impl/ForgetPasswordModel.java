/*
 * Makes the three server calls for a password reset: a check that a phone number is registered, a
 * request for an SMS code, and a POST of the new password with that code. The first two are GETs
 * answered as JSON; the reset is a form POST answered as a String. All share the inherited
 * VolleyUtils and REQUEST_TAG.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IForgetPasswordModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码: the account is its phone number, which gets the SMS code.
 */
public class ForgetPasswordModel extends BaseModel implements IForgetPasswordModel {

    @Override
    public void requestIsRegister(String phone, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // Unlike most calls in these models, no account params are added; only the phone number is
        // sent.
        String url = String.format("http://203.0.113.10:8080/zhyq/account/isRegisterApp.action?phone=%s", phone);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void requestCode(String account, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // The account passed in is used as the phone number the code is sent to.
        String url = String.format("http://203.0.113.10:8080/zhyq/sms/sendmsgApp.action?phone=%s", account);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void resetPassord(String account, String code, String password, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        // The keys are the server's form field names; account.mainId carries the park id from
        // getWitsParkId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account.phone", account);
        params.put("verificationCode", code);
        params.put("account.password", password);
        params.put("account.mainId", getWitsParkId());
        volleyUtils.post("http://203.0.113.10:8080/zhyq/account/resetPasswordApp.action", params, REQUEST_TAG, listener);
    }
}
