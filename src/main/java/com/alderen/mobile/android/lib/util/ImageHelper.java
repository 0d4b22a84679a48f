package com.alderen.mobile.android.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes smaller copies of photos for upload.
 */
public class ImageHelper {

    /** The longest side a compressed copy keeps, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * Writes a copy of the image into the folder, scaled down to at most MAX_SIDE pixels a side, as a
     * JPEG of quality 80.
     *
     * @return the copy's path, or null when the image can't be read or written
     */
    public String compressImage(String srcPath, String dir) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        return bitmap == null ? null : ViewUtil.saveBitmap(bitmap, dir, 80);
    }
}
