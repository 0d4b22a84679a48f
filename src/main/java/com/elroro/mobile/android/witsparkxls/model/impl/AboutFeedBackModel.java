/*
 * Sends a feedback entry to the server as one GET whose query holds BaseModel's account parameters
 * plus the content, contact and phone values. The reply body goes to the listener as a String, and
 * the request is tagged with the inherited REQUEST_TAG, so stopAllReuqst can cancel it.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IAboutFeedBackModel;

public class AboutFeedBackModel extends BaseModel implements IAboutFeedBackModel {
    @Override
    public void request(String title, String contact, String phone,
                        VolleyUtils.OnFinishedListener<String> onFinishedListener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils();
        }
        try {
            // title fills feedback.content. Each user value goes through JSONUtil.urlEncode, while
            // getAccountParams() is inserted as already-built query text.
            String url = String.format("http://203.0.113.10:8080/zhyq/feedback/sendApp.action?%s&feedback.content=%s&feedback.contact=%s&feedback.phoneNo=%s",
                    getAccountParams(), JSONUtil.urlEncode(title),
                    JSONUtil.urlEncode(contact), JSONUtil.urlEncode(phone));
            volleyUtils.get(String.class, url, REQUEST_TAG, onFinishedListener);
        } catch (Exception e) {
        }
    }
}
