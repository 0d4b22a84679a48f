/*
 * Posts an enterprise appeal as a form. The form is built from the account parameters, the park
 * id, the caller's text and contact details, and the company and login name read from stored
 * preferences. It keeps its own tag, request helper and preferences fields, and stopAllReuqst
 * cancels requests carrying that tag.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.IPublishModel;

import java.util.Map;
import java.util.UUID;

public class PublishModel extends BaseModel implements IPublishModel {
    private final String REQUEST_TAG = UUID.randomUUID().toString().replace("-", "");
    /**
     * The preferences are opened from the application context in private mode, so the model holds
     * no activity reference.
     */
    private SharedPreferences preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
    private VolleyUtils volleyUtils;

    @Override
    public void registerSpecialDeclaration(String articleId, String applicant, String company, String imgPath, String content, VolleyUtils.OnFinishedListener<String> listener) {

    }

    @Override
    public void publishEnterpriseAppeal(String title, String content, boolean allowShare, String phoneNumber, String applicant, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        final String url = "http://203.0.113.10:8080/zhyq/article/appealSave4App.action";
        try {
            Map<String, String> entityJson = this.getAccountParamsMap();
            entityJson.put("dto.mainId", getWitsParkId());
            // A missing company or login name preference falls back to the given default rather
            // than throwing.
            entityJson.put("dto.orgnization", preferences.getString("company_name_xls", ""));
            entityJson.put("dto.title", title);
            entityJson.put("dto.content", content);
            // allowShare is sent as the text true or false.
            entityJson.put("dto.isOtherRead", String.valueOf(allowShare));

            entityJson.put("dto.phone", phoneNumber);
            entityJson.put("dto.contract", applicant);
            entityJson.put("dto.loginName", preferences.getString("user_login_name_xls", ""));
            // Any exception while building or posting the form is swallowed without a log.
            volleyUtils.post(url, entityJson, REQUEST_TAG, listener);
        } catch (Exception e) {

        }

    }

    @Override
    public void stopAllReuqst() {
        SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
    }

}
