package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * ClassName:ILoginModel
 */

public interface ILoginModel {
    void stopAllReuqst();

    /**
     * Password login answers with a String, while the WeChat token and info calls below answer
     * with a JSONObject. The third-party login also takes an isWeiXin flag plus symbol and
     * unionId, which password login does not need.
     */
    void login(String account, String password, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * @param openId    区分同一个应用下的用户
     * @param nickName
     * @param icon
     * @param listener
     */
    void requestOtherLogin(boolean isWeiXin, String openId, String nickName, String icon, String symbol,final String unionId, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * 微信登陆
     *
     * @param code     用于换取accessToken
     * @param listener
     */
    void requestWXToken(String code, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * 微信登陆
     *
     * @param refreshToken 刷新accessToken
     * @param listener     {"access_token":"ACCESS_TOKEN","expires_in":7200,
     *                     "refresh_token":"REFRESH_TOKEN","openid":"OPENID","scope":"SCOPE" }
     */
    void refreshWXToken(String refreshToken, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    /**
     * @param accessToken  授权凭证
     * @param openid       用户唯一标识
     * @param listener     {"openid":"OPENID", "nickname":"NICKNAME","sex":1,"province":"PROVINCE","city":"CITY","country":"COUNTRY",
     *                     "headimgurl":"HEADIMGURL","privilege":[ "PRIVILEGE1", "PRIVILEGE2" ] }
     */
    void requestWXInfor(String accessToken, String openid, final VolleyUtils.OnFinishedListener<JSONObject> listener);

}
