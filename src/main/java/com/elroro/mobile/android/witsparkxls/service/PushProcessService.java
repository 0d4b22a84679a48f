/*
 * Opens an app screen from a JPush notification payload. When started with extras, it reads the
 * JSON in JPushInterface.EXTRA_EXTRA, picks an activity by the payload's "messageType", passes the
 * "id" where that screen needs it and starts it in a new task. Binding is not supported, and after
 * handling each start the service asks to be kept sticky.
 */
package com.elroro.mobile.android.witsparkxls.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkNewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentHistoryActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceDetailActivity;

import org.json.JSONObject;

public class PushProcessService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which is skipped here.
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data == null) {
            } else {
                try {
                    Bundle bundle = intent.getExtras();
                    JSONObject jobj = JSONUtil.getJSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    // A null result from parsing the payload skips the screen launch entirely.
                    if (jobj != null) {
                        int messageType = ConvertUtil.strToInt((JSONUtil.getJSONValue(jobj, "messageType")));
                        String id = JSONUtil.getJSONValue(jobj, "id");

                        JSONUtil.getJSONValue(jobj, "statu");

                        Intent toDetailIntent = new Intent();
                        // Type 1 gets the id under "extra" plus 50 under "extras", type 5 gets the
                        // id under "extras", and types 2, 3 and 4 get no extras; no class is set
                        // for other values.
                        switch (messageType) {
                            case 1:
                                toDetailIntent.setClass(getApplicationContext(), RepairServiceDetailActivity.class);
                                toDetailIntent.putExtra("extra", id);
                                toDetailIntent.putExtra("extras", 50);
                                break;
                            case 2:
                            case 3:
                                toDetailIntent.setClass(getApplicationContext(), PaymentHistoryActivity.class);
                                break;
                            case 4:
                                toDetailIntent.setClass(getApplicationContext(), ParkNewsInforActivity.class);
                                break;
                            case 5:
                                toDetailIntent.setClass(getApplicationContext(), EnterpriseAppealDetailActivity.class);
                                toDetailIntent.putExtra("extras", id);
                                break;
                        }
                        // A new task flag is required because the activity is started from the
                        // application context rather than from an activity.
                        toDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(toDetailIntent);
                    }
                } catch (Exception e) {
                    // Parsing or launch errors are logged so a bad payload does not crash the
                    // service.
                    Log.e("PushProcessService", "Failed to open screen for push payload", e);
                }

            }
        }

        // START_STICKY lets the system recreate the service, which is why the null intent check
        // above is needed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
