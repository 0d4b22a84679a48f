package com.alderen.mobile.android.lib.abstr;

import android.app.Application;

import java.net.HttpURLConnection;

/**
 * Base of the app's Application: the hooks an app fills in for the library.
 */
public abstract class BaseApplication extends Application {

    /**
     * Lets the app set up a connection the image loader opens (headers, timeouts).
     */
    public abstract void loadImageConfig(HttpURLConnection conn);

    /**
     * Opens the screen the extras (for example a notification's payload) point to.
     */
    public abstract void toOtherActivity(Object extras);
}
