/*
 * Shows the app's name and the installed version, read from the package manager, and opens the
 * feedback form. On return, a toast confirms the feedback once the form answers RESULT_OK.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 关于: the app's name and installed version, and the way to the feedback form.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        try {
            // The app's own package is installed while it runs; the catch only leaves the version
            // text unset.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_layout_tv_version)).setText(
                    String.format("%s：%s", getString(R.string.the_current_version), versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Handles the back arrow and the feedback link by view id.
     */
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.about_layout_tv_feedback:
                // AboutFeedBackActivity answers RESULT_OK once the feedback is sent.
                startActivityForResult(new Intent(this, AboutFeedBackActivity.class), 0x101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x101 && resultCode == RESULT_OK) {
            showToast(R.string.about_feedback_sent);
        }
    }
}
