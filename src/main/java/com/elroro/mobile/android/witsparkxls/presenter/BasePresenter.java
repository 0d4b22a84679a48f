/*
 * Shared base for presenters. It holds a weak context, the app's private "WitsPark" preferences
 * and at most one AsynHelper task, and it turns server JSON into ResponseEntity objects.
 * Subclasses fill mWeakContext themselves; the constructor only opens the preferences. getResponse
 * reads the flat response format, and its deprecated overload reads the nested "dataset" format.
 * unauthorized clears the stored account and returns to ChoiceParkActivity.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.ChoiceParkActivity;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BasePresenter {
    /**
     * Subclasses compare this with the trimmed error text of a failed response to detect an
     * expired login.
     */
    protected final String UNAUTHCODE = "401";
    protected WeakReference<Context> mWeakContext;
    protected SharedPreferences sharedPreferences;
    private AsynHelper asynHelper;

    /**
     * Reads WitsParkApplication.getInstance(), so the application object must exist before any
     * presenter is built.
     */
    public BasePresenter() {
        sharedPreferences = WitsParkApplication.getInstance().getApplicationContext().
                getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
    }

    /**
     * Does nothing if the context has gone or the "isUnauthorized" preference is true; that flag
     * is only read here. Otherwise it toasts, clears the push alias, removes "user_id_xls", opens
     * ChoiceParkActivity with CLEAR_TOP and finishes the context. The context must therefore be an
     * Activity, or the cast throws.
     */
    protected void unauthorized() {
        Context mContext = mWeakContext == null ? null : mWeakContext.get();

        if (mContext != null) {
            if (!sharedPreferences.getBoolean("isUnauthorized", false)) {
                Toast.makeText(WitsParkApplication.getInstance().getApplicationContext(), R.string.user_not_authorized, Toast.LENGTH_SHORT).show();
                // 绑定的别名清空
                JPushInterface.setAlias(WitsParkApplication.getInstance(), "", null);
                // 清除保存的id_xls
                sharedPreferences.edit().remove("user_id_xls").commit();

                Intent intent = new Intent(mContext, ChoiceParkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Returns an empty string when no account is stored, including after unauthorized has removed
     * it.
     */
    public String getAccountId() {
        return sharedPreferences.getString("user_id_xls", "");
    }

    /**
     * Only one task is tracked. A RUNNING predecessor is cancelled and any other is just dropped,
     * so only the newest listener is meant to fire. From API 11 each call uses a new cached pool
     * instead of the serial default. Exceptions are printed and swallowed, and then the listener
     * never runs.
     */
    protected void startAsynTask(AsynHelper.AsynHelperTag tag, AsynHelper.TaskFinishedListener listener, Object... params) {
        try {
            if (asynHelper != null) {
                if (asynHelper.getStatus() == AsyncTask.Status.RUNNING) {
                    asynHelper.cancel(true);
                }

                asynHelper = null;
            }

            asynHelper = new AsynHelper(tag);
            asynHelper.setOnTaskFinishedListener(listener);

            if (Build.VERSION.SDK_INT >= 11) {
                asynHelper.executeOnExecutor(Executors.newCachedThreadPool(), params);
            } else {
                asynHelper.execute(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this and must call super so that a running task is cancelled.
     */
    protected void onDestory() {
        if (asynHelper != null) {
            if (asynHelper.getStatus() == AsyncTask.Status.RUNNING) {
                asynHelper.cancel(true);
            }

            asynHelper = null;
        }
    }

    /**
     * Success means resultcode equals "200" exactly. For example,
     * {"resultcode":"200","records":"3","dataList":"[..]"} gives success, count 3 and the list
     * text as result. dataList takes priority over "result", and "messages" becomes the error.
     */
    protected ResponseEntity getResponse(JSONObject responseJSON) {
        ResponseEntity result = new ResponseEntity();

        String resultCode = JSONUtil.getJSONObjectStringValue(responseJSON, "resultcode");

        result.setResponseCode(resultCode);
        boolean isSuccess = resultCode.equals(String.valueOf(200));

        result.setIsSuccess(isSuccess);

        if (responseJSON.has("records")) {
            int count = ConvertUtil.strToInt(JSONUtil
                    .getJSONObjectStringValue(responseJSON, "records"));
            result.setCount(count);
        }

        if (responseJSON.has("dataList")) {
            result.setResult(JSONUtil.getJSONObjectStringValue(responseJSON,
                    "dataList"));
        } else if (responseJSON.has("result")) {
            result.setResult(JSONUtil.getJSONObjectStringValue(responseJSON,
                    "result"));
        }

        if (responseJSON.has("messages")) {
            result.setError(JSONUtil.getJSONObjectStringValue(responseJSON,
                    "messages"));
        }

        return result;
    }

    /**
     * Parses the "dataset" text, then its "response" text. Boolean.valueOf makes only "true" (any
     * case) a success. Count and the requested field are read only on success, but "content" is
     * always copied to the error.
     */
    @Deprecated
    protected ResponseEntity getResponse(JSONObject jsonObject, String fields) {
        ResponseEntity result = new ResponseEntity();

        JSONObject dataset = JSONUtil.getJSONObject(JSONUtil
                .getJSONObjectStringValue(jsonObject, "dataset"));

        JSONObject responseJSON = JSONUtil.getJSONObject(JSONUtil
                .getJSONObjectStringValue(dataset, "response"));

        boolean isSuccess = Boolean.valueOf(JSONUtil
                .getJSONObjectStringValue(responseJSON, "success"));
        result.setIsSuccess(isSuccess);

        if (isSuccess) {
            if (dataset.has("totalRecords")) {
                int count = ConvertUtil.strToInt(JSONUtil
                        .getJSONObjectStringValue(dataset, "totalRecords"));
                result.setCount(count);
            }

            if (fields != null) {
                result.setResult(JSONUtil.getJSONObjectStringValue(dataset,
                        fields));
            }
        }

        if (responseJSON.has("content")) {
            result.setError(JSONUtil.getJSONObjectStringValue(responseJSON,
                    "content"));
        }

        return result;
    }
}
