package com.elroro.mobile.android.witsparkxls.entity;

import java.io.Serializable;

/**
 * 照片：本地照片（localPath，尚未上传）或已上传的照片（url）。
 * It travels in Intent extras, so it is Serializable. String getters return "" in place of null.
 */
public class CheckPhotoEntity implements Serializable {
    private String localPath;
    private String url;
    private boolean localPhoto;

    public CheckPhotoEntity() {
    }

    /**
     * A photo on this device, not uploaded yet.
     */
    public CheckPhotoEntity(String localPath) {
        this.localPath = localPath;
        this.localPhoto = true;
    }

    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLocalPhoto() {
        return localPhoto;
    }

    public void setLocalPhoto(boolean localPhoto) {
        this.localPhoto = localPhoto;
    }
}
