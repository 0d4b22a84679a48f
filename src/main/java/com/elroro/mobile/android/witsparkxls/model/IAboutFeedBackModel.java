/*
 * Sends feedback text with a phone number and email address, and the result comes back as a String
 * through the listener.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

/**
 * 意见反馈
 */
public interface IAboutFeedBackModel extends IBaseModel {
    void request(String content, String phone, String email, final VolleyUtils.OnFinishedListener<String> listener);
}
