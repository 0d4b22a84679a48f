/*
 * Lets a user reset a password by phone: onClickListener checks the phone, code and new password
 * fields and passes them to ForgetPasswordPresenter, or requests a verification code and starts a
 * 120-second countdown on the get-code button. The presenter reports back through the
 * IForgetPasswordView methods, which show or hide the one progress dialog or, in onHasRegistered,
 * open PasswordSettingActivity with the phone number. The click handler, the timer and onDestroy
 * all use the isTimerStop flag: it blocks new code requests while the countdown runs and tells
 * onDestroy whether there is a timer to cancel.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.alderen.mobile.android.lib.util.CommonHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.presenter.ForgetPasswordPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IForgetPasswordView;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
        IForgetPasswordView {

    /**
     * 手机号码
     */
    private MaterialEditText etPhone;
    /** 验证码 */
    private EditText etCode;
    /** 重新设置的密码 */
    private MaterialEditText etPassword;
    /** 获取验证码 */
    private Button btnGetCode;
    /** 显示进度 */
    private ProgressDialog mProgress;
    /** 显示验证码倒计时 */
    private CodeCountDownTimer mTimer;
    /** 倒计时时长（毫秒） */
    private final long DOWN_TIME = 120 * 1000;
    /** Presenter */
    private ForgetPasswordPresenter mPresenter;
    /** 判断时间是否在走 */
    private boolean isTimerStop = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password_layout);

        etPassword = (MaterialEditText) findViewById(R.id.forget_password_layout_et_password);
        etPhone = (MaterialEditText) findViewById(R.id.forget_password_layout_et_phone);
        etCode = (EditText) findViewById(R.id.forget_password_layout_et_code);
        btnGetCode = (Button) findViewById(R.id.forget_password_layout_tv_getcode);
        // The dialog is built once and hidden at once, so showProgress and dismissProgress only
        // show or hide this one instance.
        mProgress = ProgressDialog.show(this, null,
                getString(R.string.album_cutting));
        dismissProgress();

        // 验证码倒计时，每秒刷新一次
        mTimer = new CodeCountDownTimer(DOWN_TIME, 1000);
        mPresenter = new ForgetPasswordPresenter(this, this);
        initWindow();
    }

    /**
     * 初始化窗口样式
     */
    private void initWindow() {
        // Translucent system bars with a blue status-bar tint are applied only on API 19; other
        // versions keep the default window.
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /**
     * Hides the soft keyboard first, then acts on the clicked view's id. Validation stops at the
     * first failing check, shows a toast and sends nothing.
     */
    public void onClickListener(View v) {
        //收起输入法
        CommonHelper.clapseSoftInputMethod(this);
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                //退出
                finish();
                break;
            case R.id.forget_password_layout_btn_next_step:
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();

                // The checks run in this order: phone empty, phone format, password, code. A form
                // with nothing filled in therefore reports only the missing phone.
                if (phone.length() == 0) {
                    showToast(R.string.please_input_phone);
                    return;
                }
                if (!Utils.isPhoneNumber(phone)) {
                    showToast(R.string.error_phone);
                    return;
                }
                if (password.length() == 0) {
                    showToast(R.string.please_input_new_password);
                    return;
                }
                if (code.length() == 0) {
                    showToast(R.string.please_input_verfy_code);
                    return;
                }

                // 下一步，确定重置密码
                mPresenter.resetPassord(code, phone, password);


                break;
            case R.id.forget_password_layout_tv_getcode:
                // While a countdown runs, a second tap is ignored, so no code is requested again
                // within the 120 s.
                if (!isTimerStop) {
                    break;
                }
                String phone_number = etPhone.getText().toString().trim();
                if (phone_number.length() == 0) {
                    showToast(R.string.please_input_phone);
                    return;
                }
                if (!Utils.isPhoneNumber(phone_number)) {
                    showToast(R.string.error_phone);
                    return;
                }
                // The lock does not depend on how the request turns out; only onFinish clears
                // isTimerStop again.
                mTimer.start();
                isTimerStop = false;
                mPresenter.requstCode(phone_number);

                // DOWN_TIME / 1000 gives the starting label "120s", which stays until the first
                // tick replaces it.
                btnGetCode.setText(DOWN_TIME / 1000 + "s");
                btnGetCode.setTextColor(getResources().getColor(R.color.lightGreen));
                btnGetCode.setBackgroundResource(R.drawable.get_code_btn_shape);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 密码设置成功后关闭当前界面
        if (requestCode == 0x101 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void showProgress() {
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
    public void onHasRegistered() {
        // The trimmed phone number goes under "extra". The next screen is started with request
        // code 0x101, and then this screen finishes.
        Intent intent = new Intent(this, PasswordSettingActivity.class);
        intent.putExtra("extra", etPhone.getText().toString().trim());
        startActivityForResult(intent, 0x101);
        finish();
    }

    @Override
    public void onSuccess() {

    }

    /**
     * @ClassName: CodeCountDownTimer
     * @Description: 显示验证码时间倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Allows code requests again and restores the button's text, color and background.
            isTimerStop = true;
            btnGetCode.setText(R.string.get_verfy_code);
            btnGetCode.setTextColor(getResources().getColor(R.color.keyfont));
            btnGetCode.setBackgroundResource(R.drawable.register_get_code_et_get_shpe);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //显示剩余秒数
            long second = (millisUntilFinished / 1000);
            btnGetCode.setText(second + "s");

        }

    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        // Cancels only a running countdown, so onTick and onFinish stop touching the button after
        // this screen is gone.
        if(mTimer != null && !isTimerStop) {
        	mTimer.cancel();
        }
        // Hides the dialog before the activity goes away so its window is not left attached.
        dismissProgress();
        super.onDestroy();
    }

}
