package com.elroro.mobile.android.witsparkxls.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.elroro.mobile.android.witsparkxls.service.PushProcessService;

/**
 * Receives JPush's broadcast when a user opens a notification and hands its extras (the payload under
 * JPushInterface.EXTRA_EXTRA) to PushProcessService, which opens the screen the payload names.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent service = new Intent(context, PushProcessService.class);
            service.putExtras(intent);
            context.startService(service);
        }
    }
}
