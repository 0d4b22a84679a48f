/*
 * Publishes a repair request from text fields and uploads photos separately.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

/**
 * 发布报修服务
 *
 */
public interface IPublishRepairServiceModel extends IBaseModel {
    void publish(String title, String content, String type, String name, String phone, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * Each upload takes a path and a fileId string and reports through
     * UploadHelper.UploadFinishListener.
     */
    void uploadPhoto(String path, String fileId, UploadHelper.UploadFinishListener listener);
}
