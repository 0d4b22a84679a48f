/*
 * Fetches a detail record by id string as a JSONObject, and uploads a file by path through
 * UploadHelper.UploadFinishListener.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import org.json.JSONObject;

public interface ISpecialDeclarationDetailModel extends IBaseModel{
    void uploadFile(String path, final UploadHelper.UploadFinishListener listener);

    void requst(String id, final VolleyUtils.OnFinishedListener<JSONObject> listener);
}
