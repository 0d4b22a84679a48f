package com.elroro.mobile.android.witsparkxls.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the plain screens: gives them the short toasts their view interfaces declare.
 */
public abstract class BaseActivity extends Activity {

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
