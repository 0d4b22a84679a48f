/*
 * Extends IBaseView with photo-upload steps; uploadNextPhoto takes a path and returns a boolean.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 发布报修服务界面接口
 */
public interface IPublishRepairServiceView extends IBaseView  {

    public void onSuccess();

    public void resetIsFinishUpload();

    public boolean uploadNextPhoto(String path);

    public void uploadPhotoFailed();
}
