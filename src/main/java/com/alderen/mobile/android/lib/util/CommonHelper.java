package com.alderen.mobile.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class CommonHelper {

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void clapseSoftInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Makes the folder (and its parents) on the storage.
     */
    public static void creatDirToSDCard(String path) {
        new File(path).mkdirs();
    }
}
