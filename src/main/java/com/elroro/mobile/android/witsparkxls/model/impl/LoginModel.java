/*
 * Handles sign-in in two places. Password login and QQ or WeChat login are form POSTs to the park
 * server, answered as Strings. Three JSON GETs go to WeChat's OAuth API: one trades a code for a
 * token, one refreshes a token, and one reads the user's profile. requestWXInfor needs the access
 * token and openid that the token reply carries. Every call uses the inherited VolleyUtils,
 * created on first use, and REQUEST_TAG.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.ILoginModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录: password and QQ/WeChat login at the park's server; the WeChat token and user info come
 * from WeChat's own API.
 */
public class LoginModel extends BaseModel implements ILoginModel {

    /** The WeChat app the login is registered with (as in LoginFragment) and its secret. */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    @Override
    public void login(String account, String password, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", account);
        params.put("password", password);
        // mainId is the park id from getWitsParkId, the same value the password reset sends.
        params.put("mainId", getWitsParkId());
        volleyUtils.post("http://203.0.113.10:8080/zhyq/common/loginApp.action", params, REQUEST_TAG, listener);
    }

    @Override
    public void requestOtherLogin(boolean isWeiXin, String openId, String nickName, String icon, String symbol,
                                  String unionId, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Only two providers are possible: true sends "WeiXin" and false sends "QQ".
        params.put("type", isWeiXin ? "WeiXin" : "QQ");
        params.put("openId", openId);
        params.put("nickName", nickName);
        params.put("icon", icon);
        params.put("symbol", symbol);
        params.put("unionId", unionId);
        params.put("mainId", getWitsParkId());
        volleyUtils.post("http://203.0.113.10:8080/zhyq/common/otherLoginApp.action", params, REQUEST_TAG, listener);
    }

    @Override
    public void requestWXToken(String code, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // grant_type=authorization_code exchanges the one-time code from the WeChat client,
        // together with the app id and secret.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                WX_APP_ID, WX_APP_SECRET, code);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void refreshWXToken(String refreshToken, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // A refresh needs only the app id and the refresh token from an earlier token reply.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                WX_APP_ID, refreshToken);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }

    @Override
    public void requestWXInfor(String accessToken, String openid, VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        // The access token and openid both come from a token or refresh reply.
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openid);
        volleyUtils.get(JSONObject.class, url, REQUEST_TAG, listener);
    }
}
