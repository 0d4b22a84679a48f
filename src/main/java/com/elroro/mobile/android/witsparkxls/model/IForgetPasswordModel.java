/*
 * Declares stopAllReuqst itself and three requests keyed by a phone or account string: the two
 * checks report JSONObject results, while resetPassord also takes a code and new password and
 * reports a String.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

import org.json.JSONObject;

/**
 * ClassName:IForgetPasswordModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IForgetPasswordModel {
    void stopAllReuqst();

    void requestIsRegister(String phone, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    void requestCode(String account, final VolleyUtils.OnFinishedListener<JSONObject> listener);

    void resetPassord(String account, String code, String password, final VolleyUtils.OnFinishedListener<String> listener);
}
