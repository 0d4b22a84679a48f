/*
 * Uploads photos one at a time by path, then publishes a record whose photos travel as a List of
 * CheckPhotoEntity together with text fields. The three publish overloads differ only in optional
 * arguments, and all report a String result. requestLostType reports a JSONObject.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.CheckPhotoEntity;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 拍照留证
 */
public interface ITakePhotoModel {
    void stopAllReuqst();

    void uploadPhoto(String path, final UploadHelper.UploadFinishListener finishedListener);

    /**
     * The widest overload adds lostTypeId before type.
     */
    void publish(String title, String content, String address, String phone, String email, String lostTypeId,String type, List<CheckPhotoEntity> photos, final VolleyUtils.OnFinishedListener<String> listener);
    /**
     * Drops lostTypeId but keeps email and type.
     */
    void publish(String title, String content, String address, String phone, String email, String type, List<CheckPhotoEntity> photos, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * The shortest form has no email, type or lostTypeId.
     */
    void publish(String title, String content, String address, String phone, List<CheckPhotoEntity> photos, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * Takes no arguments, and its JSONObject result comes back through the listener.
     */
    void requestLostType(final VolleyUtils.OnFinishedListener<JSONObject> listener);

}
