/*
 * Reads and edits the signed-in user's profile. The request method fetches the account as JSON,
 * alert posts a new sex and/or portrait value, and uploadPortrait sends an image file through
 * UploadHelper as the account's imgUrl attachment. Both uploadPortrait and alert take the account
 * id from the stored user id preference. Its own random tag lets stopAllReuqst cancel this
 * instance's queued requests.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IPersonInforModel;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInforModel extends BaseModel implements IPersonInforModel {
    /**
     * The four dashes of a random UUID are stripped, leaving a 32-character tag unique to this
     * instance.
     */
    private final String REQUEST_TAG = UUID.randomUUID().toString().replace("-", "");
    private Map<Integer, JSONArray> mMaps = new HashMap<Integer, JSONArray>();
    private UploadHelper uploadHelper = new UploadHelper();
    private VolleyUtils volleyUtils;

    /**
     * Reads the whole file into memory and returns its bytes. If the file is missing or a read
     * fails, the error is printed and null is returned, because buffer is assigned only after the
     * loop completes.
     */
    public byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // read returns -1 at end of file. The last chunk can hold fewer than 1000 bytes, so
            // only n bytes are copied each time.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public void uploadPortrait(String portrait, UploadHelper.UploadFinishListener listener) {
        Map<String, String> mapParams = this.getAccountParamsMap();
        // The attachment fields name the Account entity, its id and the imgUrl field, and the
        // callback fields ask for an UPDATE of imgUrl.
        mapParams.put("attachment.entityName", "Account");
        mapParams.put("attachment.entityId", preferences.getString("user_id_xls", ""));
        mapParams.put("attachment.fieldName", "imgUrl");
        mapParams.put("callBackTye", "UPDATE");
        mapParams.put("callBackFiled", "imgUrl");
        // The listener is registered before upload is called, so it is already in place when the
        // upload reports back.
        uploadHelper.setUploadFinishListener(listener);
        uploadHelper.upload(portrait, mapParams);
    }

    @Override
    public void request(VolleyUtils.OnFinishedListener<JSONObject> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/account/getApp.action";
        try {
            final String params = this.getAccountParams();

            // Only the account parameters are appended to the query.
            String strUrl = String.format("%s?%s", url, params);

            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alert(String sex, String portrait, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        final String url = "http://203.0.113.10:8080/zhyq/account/updateApp.action";
        try {
            Map<String, String> mapParams = this.getAccountParamsMap();
            mapParams.put("account.accountId", preferences.getString("user_id_xls", ""));
            // Null arguments are left out of the form, so a call can change sex alone, portrait
            // alone or both. With both null, only the account parameters and id are posted.
            if (sex != null) {
                mapParams.put("account.sex", sex);
            }
            if (portrait != null) {
                mapParams.put("account.img", portrait);
            }
            volleyUtils.post(url, mapParams, REQUEST_TAG, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAllReuqst() {
        SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
    }
}
