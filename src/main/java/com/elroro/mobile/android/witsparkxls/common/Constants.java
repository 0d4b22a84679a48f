package com.elroro.mobile.android.witsparkxls.common;

import android.os.Environment;

/**
 * Folders the app keeps its files in, all under SD_ROOT_PATH on the external storage, so the
 * cache size shown and cleared covers them. Read from the storage root, they are ready before
 * the application object exists.
 */
public class Constants {
    public static final String SD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WitsPark";
    // Cropped photos
    public static final String SD_ROOT_PHOTO_PATH = SD_ROOT_PATH + "/crop";
    // Camera shots and compressed copies for upload
    public static final String SD_PHOTO_PATH = SD_ROOT_PATH + "/photo";
    // Downloaded attachments
    public static final String SD_FILE_CACHE_PATH = SD_ROOT_PATH + "/file";
    public static final String SD_IMAGE_CACHE_PATH = SD_ROOT_PATH + "/image";
}
