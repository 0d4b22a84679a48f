/*
 * Files a repair report. The publish method posts the accident form with the contact details, the
 * park name and id, and the stored company name. The uploadPhoto method attaches an image to the
 * accident record with a given id. The publish method passes no request tag, and this class offers
 * no cancel method.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.IPublishRepairServiceModel;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import java.util.Map;

public class PublishRepairServiceModel extends BaseModel implements IPublishRepairServiceModel {
    private UploadHelper uploadHelper = new UploadHelper();

    @Override
    public void uploadPhoto(String path, String id, UploadHelper.UploadFinishListener listener) {
        Map<String, String> mapParams = this.getAccountParamsMap();
        // The photo is attached to the Accident entity with this id under photoPath. Its callback
        // type is ADD, unlike the portrait and declaration uploads, which use UPDATE.
        mapParams.put("attachment.entityName", "Accident");
        mapParams.put("attachment.entityId", id);
        mapParams.put("attachment.fieldName", "photoPath");
        mapParams.put("callBackTye", "ADD");
        mapParams.put("callBackFiled", "photoPath");
        // The listener is set before upload starts, so it is in place when the upload finishes.
        uploadHelper.setUploadFinishListener(listener);
        uploadHelper.upload(path, mapParams);
    }

    @Override
    public void publish(String title, String position, String name, String phone, String content, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        final String url = "http://203.0.113.10:8080/zhyq/accident/sendApp.action";
        try {
            Map<String, String> entityJson = this.getAccountParamsMap();
            entityJson.put("accident.title", title);
            entityJson.put("accident.address", position);
            entityJson.put("accident.contact", name);
            entityJson.put("accident.phone", phone);
            entityJson.put("accident.content", content);
            // The park name is the fixed first_witspark_name string resource, while parkId comes
            // from getWitsParkId.
            entityJson.put("accident.park_name", WitsParkApplication.getInstance().getApplicationContext().getString(R.string.first_witspark_name));
            entityJson.put("accident.parkId", getWitsParkId());
            entityJson.put("accident.orgName", preferences.getString("company_name_xls", ""));
            // A null tag is passed, so this request carries no tag for the shared queue to cancel
            // it by.
            volleyUtils.post(url, entityJson, null, listener);
        } catch (Exception e) {

        }

    }
}
