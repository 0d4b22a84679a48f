/*
 * Three account calls with the same account and password arguments, each reporting a String;
 * stopAllReuqst is declared directly.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

public interface IRegisterModel {
    void stopAllReuqst();

    void register(String account, String password, final VolleyUtils.OnFinishedListener<String> listener);

    void login(String account, String password, final VolleyUtils.OnFinishedListener<String> listener);

    void loginOlder(String account, String password, final VolleyUtils.OnFinishedListener<String> listener);
}
