package com.alderen.mobile.android.lib.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ViewUtil {

    /**
     * Saves the bitmap as a JPEG of this quality (0-100) under a new name in the folder.
     *
     * @return the file's path, or null when it could not be written
     */
    public static String saveBitmap(Bitmap bitmap, String dir, int quality) {
        try {
            new File(dir).mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
