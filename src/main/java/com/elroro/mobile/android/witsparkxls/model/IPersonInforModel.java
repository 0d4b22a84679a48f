/*
 * Combines a JSONObject account request, an alert call that reports a String, and a portrait
 * upload.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import org.json.JSONObject;

/**
 * ClassName:IPersonInforModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IPersonInforModel {
    void stopAllReuqst();

    /**
     * 请求账户数据
     * @param listener
     */
    void request(final VolleyUtils.OnFinishedListener<JSONObject> listener);

    void alert(String title, String path, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * The upload reports through UploadHelper.UploadFinishListener, not the VolleyUtils listener
     * used by the other calls.
     */
    void uploadPortrait(String path, UploadHelper.UploadFinishListener listener);
}
