/*
 * Standalone contract combining toasts, progress control, updateLostType with a JSONArray, and
 * photo-upload steps with success and failure notices.
 */
package com.elroro.mobile.android.witsparkxls.view;

import org.json.JSONArray;

/**
 * 欢乐一刻界面接口
 */
public interface ITakePhotoView {

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

    public void updateLostType(JSONArray userInfoData);

    public void uploadPhotoFailed();

    public void onSuccess();

    /**
     * Returns nothing, whereas the uploadNextPhoto in IPublishRepairServiceView returns a boolean.
     */
    public void uploadNextPhoto(String path);

    public void resetIsFinishUpload();
}
