// A stand-in for the JPush SDK: there is no push service here, so its calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** The key of a notification's custom JSON payload in the Intent's extras. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** The action of the broadcast sent when a user opens a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setAlias(Context context, String alias, Object callback) {
    }
}
