package com.elroro.mobile.android.witsparkxls.activity;

/**
 * Sub-modules View-获取验证码
 *
 */
public class RegisterGetCodeActivity extends BaseActivity {
}
