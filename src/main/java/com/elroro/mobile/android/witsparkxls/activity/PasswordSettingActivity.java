/*
 * Sets a new password for a phone number passed in by the caller, through a presenter that sends
 * the SMS code and the reset request. The presenter drives the progress dialog and calls
 * onSuccess, which answers RESULT_OK and closes. Input is checked locally before any reset request
 * is sent.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.presenter.ForgetPasswordPresenter;
import com.elroro.mobile.android.witsparkxls.view.IForgetPasswordView;

/**
 * 设置密码 for the registered phone in "extra": an SMS code and the new password twice. Answers
 * RESULT_OK once the password is set.
 */
public class PasswordSettingActivity extends BaseActivity implements IForgetPasswordView {

    /**
     * Phone number from the "extra" string extra; sent with both the code request and the reset.
     */
    private String mPhone;
    private EditText etCode, etPassword, etConfirmPassword;
    private ProgressDialog mProgress;
    private ForgetPasswordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_setting_layout);
        mPhone = getIntent().getStringExtra("extra");
        ((TextView) findViewById(R.id.password_setting_layout_tv_phone)).setText(mPhone);
        etCode = (EditText) findViewById(R.id.password_setting_layout_et_code);
        etPassword = (EditText) findViewById(R.id.password_setting_layout_et_password);
        etConfirmPassword = (EditText) findViewById(R.id.password_setting_layout_et_confirm_password);
        // The dialog is created showing and hidden at once, so showProgress and dismissProgress
        // only toggle it.
        mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
        dismissProgress();
        mPresenter = new ForgetPasswordPresenter(this, this);
    }

    public void onClickListener(View v) {
        // Every click first hides the soft keyboard.
        CommonHelper.clapseSoftInputMethod(this);
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.password_setting_layout_btn_get_code:
                mPresenter.requstCode(mPhone);
                break;
            case R.id.password_setting_layout_btn_commit:
                // Both values are trimmed, so surrounding spaces do not count toward the length.
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Checks run in order: a code is present, the password has at least 6 characters,
                // and the confirmation matches, e.g. "abc12" fails at the length check before the
                // match is tested.
                if (code.length() == 0) {
                    showToast(R.string.please_input_verfy_code);
                    return;
                }
                if (password.length() < 6) {
                    showToast(R.string.last_min_password);
                    return;
                }
                if (!password.equals(etConfirmPassword.getText().toString().trim())) {
                    showToast(R.string.please_input_same_pwd);
                    return;
                }
                mPresenter.resetPassord(code, mPhone, password);
                break;
        }
    }

    @Override
    public void showProgress() {
        // Guards make repeated calls from the presenter harmless.
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        // The caller learns of the new password only through this result.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The phone is known to be registered before this screen opens.
     */
    @Override
    public void onHasRegistered() {
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and the dialog dismissed before the window goes, so no dialog
        // is left showing on a destroyed activity.
        mPresenter.onDestory();
        dismissProgress();
        super.onDestroy();
    }
}
