package com.alderen.mobile.android.lib.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Lenient JSON reading: a value that is missing or of another kind gives null (objects, arrays)
 * or "" (strings) instead of an exception. A nested object or array may also come as JSON text.
 */
public class JSONUtil {

    public static JSONObject getJSONObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return getJSONObject(getJSONObjectStringValue(json, key));
    }

    public static JSONArray getJSONArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getJSONArray(getJSONObjectStringValue(json, key));
    }

    public static JSONObject getJSONObjectByIndex(JSONArray array, int index) {
        return array.optJSONObject(index);
    }

    /**
     * The value as text: "" when the key is missing, JSON text for an object or array.
     */
    public static String getJSONObjectStringValue(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static String getJSONValue(JSONObject json, String key) {
        return getJSONObjectStringValue(json, key);
    }

    /**
     * URL-encodes the value as UTF-8.
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
