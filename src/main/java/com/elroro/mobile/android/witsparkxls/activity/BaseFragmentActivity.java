package com.elroro.mobile.android.witsparkxls.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the screens that host fragments. The fragments show their toasts through it.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
