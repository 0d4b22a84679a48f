/*
 * Parses trimmed text leniently: any failure, including null input or an out-of-range number such
 * as "3000000000", yields 0, the same as a real zero; urlEncoder delegates to JSONUtil.
 */
package com.alderen.mobile.android.lib.util;

/**
 * Conversions of server text; text that is not a number gives 0.
 */
public class ConvertUtil {

    public static int strToInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double strToDoubleValue(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String urlEncoder(String value) {
        return JSONUtil.urlEncode(value);
    }
}
