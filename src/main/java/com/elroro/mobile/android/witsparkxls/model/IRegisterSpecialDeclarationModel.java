/*
 * Uploads files one at a time by path and fileId, and submits the form as one JSON string through
 * register.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

/**
 * 注册特殊申请
 */
public interface IRegisterSpecialDeclarationModel extends IBaseModel {
    /**
     * 上传文件
     *
     * @param path
     * @param fileId
     * @param listener
     */
    void uploadFile(String path, String fileId, final UploadHelper.UploadFinishListener listener);

    /**
     * The form content travels as a single JSON-formatted string instead of separate fields.
     */
    void register(String contentJson, final VolleyUtils.OnFinishedListener<String> listener);
}
