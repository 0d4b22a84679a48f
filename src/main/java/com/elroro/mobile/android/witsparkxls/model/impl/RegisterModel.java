/*
 * Registers and signs in through two POST forms built from a fresh map, each carrying the park id.
 * Neither uses the account parameter map that the other models send. Both calls share one lazily
 * created helper and the inherited tag that stopAllReuqst cancels.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IRegisterModel;

import java.util.HashMap;
import java.util.Map;

public class RegisterModel extends BaseModel implements IRegisterModel {
    /**
     * Sends the login name, password, park id and the fixed source Android, and passes the
     * response text to the listener.
     */
    @Override//注册
    public void register(String account, String password, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/account/registerApp.action";

        try {
            // This is a new map rather than getAccountParamsMap, so no stored account fields are
            // included.
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("account.loginName", account);
            mapParams.put("account.password", password);
            mapParams.put("account.mainId", getWitsParkId());
            mapParams.put("account.registSource", "Android");
            volleyUtils.post(url, mapParams, REQUEST_TAG, listener);
        } catch (Exception e) {

        }
    }

    @Override//login
    public void login(String account, String password, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/common/loginApp.action";

        try {
            // The login form uses plain userName, password and mainId keys, unlike the
            // account-prefixed keys of register.
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("userName", account);
            mapParams.put("password", password);
            mapParams.put("mainId", getWitsParkId());

            volleyUtils.post(url, mapParams, REQUEST_TAG, listener);
        } catch (Exception e) {

        }
    }

    @Override
    public void loginOlder(String account, String password, VolleyUtils.OnFinishedListener<String> listener) {

    }

    /**
     * Cancels requests in the shared queue that carry the inherited tag, which covers both
     * register and login.
     */
    @Override
    public void stopAllReuqst() {
        SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
    }
}
