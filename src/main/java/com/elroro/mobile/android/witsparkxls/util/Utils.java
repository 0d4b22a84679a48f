package com.elroro.mobile.android.witsparkxls.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alderen.mobile.android.lib.view.CusPhotoFromDialog;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

/**
 * Helpers for dates, image addresses, the network and input checks.
 */
public class Utils {

    /** Server image paths without a host are relative to this. */
    private static final String IMAGE_HOST = "http://203.0.113.21:8080/zhyq/";

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) WitsParkApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The address to load an image from: server paths get the image host put before them.
     */
    public static String getImageUrl(String path) {
        return TextUtils.isEmpty(path) || path.contains("http") ? path : IMAGE_HOST + path;
    }

    /**
     * The app's image options with this placeholder while loading, for no address and on failure.
     */
    public static DisplayImageOptions getOptions(int imageRes) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(WitsParkApplication.getInstance().getOptions())
                .showImageOnLoading(imageRes)
                .showImageForEmptyUri(imageRes)
                .showImageOnFail(imageRes)
                .build();
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" in milliseconds, 0 when it can't be read.
     */
    public static long getTimeInMilli(String date) {
        return parse(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A server time to the minute ("yyyy-MM-dd HH:mm", seconds after it are ignored) in
     * milliseconds, 0 when it can't be read.
     */
    public static long getCarStopTimeInMilli(String date) {
        return parse(date, "yyyy-MM-dd HH:mm");
    }

    private static long parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDateFromTimeInMillis(long time) {
        return getDateFromTimeInMillis(time, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public static String getDateFromTimeInMillis(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    /**
     * How long ago the time was ("刚刚", "5分钟前", "3小时前"); from a day on, the date.
     */
    public static String dealTime(long time) {
        long minutes = (System.currentTimeMillis() - time) / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return getDateFromTimeInMillis(time);
    }

    /**
     * A new trade number: the time to the second and four random digits.
     */
    public static String getTradeNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + new Random().nextInt(9000));
    }

    /**
     * The device's first IPv4 address that is not the loopback one.
     */
    public static String getIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * The file path of a picked file or media item, or null.
     */
    public static String getPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Whether the file can be read as an image.
     */
    public static boolean isImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * The "take photo / from album" dialog.
     */
    public static CusPhotoFromDialog buildPhotoDialog(Activity activity, CusPhotoFromDialog.PhotoFromClickListener listener) {
        return new CusPhotoFromDialog(activity, listener);
    }
}
