/*
 * Hosts the login and registration fragments in one container, switching between them by showing
 * one and hiding the other, so each keeps its state across tab changes. Both fragments are created
 * and tagged once; after recreation they are looked up by tag. QQ login results reach this
 * activity and go on to the login fragment's listener.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.tencent.tauth.Tencent;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.LoginFragment;
import com.elroro.mobile.android.witsparkxls.fragment.RegistFragment;

/**
 * 登录|注册: the two tabs switch between LoginFragment and RegistFragment.
 */
public class LoginActivity extends BaseFragmentActivity {

    private LoginFragment mLoginFragment;
    private RegistFragment mRegistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);

        // After a recreation the fragment manager has already restored both fragments.
        FragmentManager fm = getSupportFragmentManager();
        // Both are added in one transaction, so when the login fragment is found the registration
        // one is too.
        mLoginFragment = (LoginFragment) fm.findFragmentByTag("login");
        mRegistFragment = (RegistFragment) fm.findFragmentByTag("regist");
        if (mLoginFragment == null) {
            mLoginFragment = new LoginFragment();
            mRegistFragment = new RegistFragment();
            // Registration starts hidden so the login tab shows first.
            fm.beginTransaction()
                    .add(R.id.login_activity_layout_fl_content, mLoginFragment, "login")
                    .add(R.id.login_activity_layout_fl_content, mRegistFragment, "regist")
                    .hide(mRegistFragment)
                    .commit();
        }
        ((RadioGroup) findViewById(R.id.login_activity_layout_radiogroup))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any id other than the login button selects registration.
                        boolean login = checkedId == R.id.login_activity_layout_rb_login;
                        getSupportFragmentManager().beginTransaction()
                                .show(login ? mLoginFragment : mRegistFragment)
                                .hide(login ? mRegistFragment : mLoginFragment)
                                .commit();
                    }
                });
    }

    /**
     * QQ login is started from this activity, so its result arrives here and goes on to the
     * login fragment's listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mLoginFragment is always set in onCreate, so the result always has a listener to reach.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginFragment.getTencentListener());
    }
}
