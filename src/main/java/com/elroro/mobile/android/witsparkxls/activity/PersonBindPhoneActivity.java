/*
 * Binds a phone number through a verification code. The user requests a code, which starts a
 * two-minute countdown on the code button, and then submits the phone and code to
 * PersonBindPhonePresenter. The click handler, the timer callbacks and onDestroy share
 * isTimerStop, which blocks new code requests while a countdown runs. startRefreshAnim and
 * stopRefreshAnim show and hide one reused progress dialog. onSuccess returns the phone text under
 * "extra" with RESULT_OK.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.presenter.PersonBindPhonePresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPersonBindPhoneView;

public class PersonBindPhoneActivity extends BaseActivity implements 
IPersonBindPhoneView{
	
	private EditText etPhone;
	private EditText etCode;
	private TextView tvCode;
	private ProgressDialog mProgress;
	private PersonBindPhonePresenter mPresenter;
	/**
	 * 1000 * 60 * 2 = 120000 ms, which is 120 seconds.
	 */
	private final long DOWN_TIME = 1000 * 60 * 2;
	/**
	 * An inner class, so the callbacks can update tvCode and isTimerStop directly. CountDownTimer
	 * delivers callbacks on the thread that created it, which is the UI thread here.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing the lock here is what allows the next code request.
			isTimerStop = true;
			tvCode.setText(R.string.get_verfy_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so a tick at 119500 ms shows "119s".
			long second = millisUntilFinished / 1000;
			tvCode.setText(second + "s");
		}
	}
	private CodeCountDownTimer mTimer;

	/**
	 * True when no countdown is running, and it starts that way.
	 */
	private boolean isTimerStop = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_bind_phone_layout);
		initControls();
		init();
	}

	private void initControls() {
		etPhone = (EditText) findViewById(R.id.person_bind_layout_et_phone_content);
		etCode = (EditText) findViewById(R.id.person_bind_layout_et_content);
		tvCode = (TextView) findViewById(R.id.person_bind_layout_tv_get_vercode);
	}

	private void init() {
		mPresenter = new PersonBindPhonePresenter(this, this);
		// The dialog is created and then hidden at once, so the show and hide methods always have
		// an instance to toggle.
		mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
		stopRefreshAnim();
		// A single timer is built once and restarted by start() on each code request.
		mTimer = new CodeCountDownTimer(DOWN_TIME, 1000);
	}

	public void onClickListener(View view) {
		switch (view.getId()) {
		case R.id.common_head_layout_iv_left:
			finish();
			break;
		case R.id.person_bind_layout_iv_phone_clear:
			etPhone.setText("");
			break;
		case R.id.person_bind_layout_tv_get_vercode:
			// Taps during a countdown are ignored without any toast.
			if (!isTimerStop) {
				return;
			}
			// The phone must be non-empty and pass Utils.isPhoneNumber before the timer starts or
			// a request is sent.
			String mPhone = etPhone.getText().toString();
			if (mPhone.length() == 0) {
				showToast(R.string.please_input_phone);
				return;
			}
			if (!Utils.isPhoneNumber(mPhone)) {
				showToast(R.string.error_phone);
				return;
			}
			// The button is locked and the countdown starts before the request is sent, so the
			// lock lasts the full countdown regardless of the request's outcome.
			mTimer.start();
			isTimerStop = false;
			mPresenter.requestCode(mPhone);
			// Shows "120s" straight away. The first tick arrives asynchronously and, through
			// truncation, usually shows 119.
			tvCode.setText(DOWN_TIME / 1000 + "s");
			break;
		case R.id.common_head_layout_tv_right:
			// Submitting repeats the phone checks and requires a non-empty code. The code's format
			// is not checked.
			String phone = etPhone.getText().toString();
			String code = etCode.getText().toString();
			if (phone.length() == 0) {
				showToast(R.string.please_input_phone);
				return;
			}
			if (!Utils.isPhoneNumber(phone)) {
				showToast(R.string.error_phone);
				return;
			}
			if (code.length() == 0) {
				showToast(R.string.please_input_verfy_code);
				return;
			}
			mPresenter.request(phone, code);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess() {
		Intent intent = new Intent();
		// Returns the raw field text without trimming.
		intent.putExtra("extra", etPhone.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void startRefreshAnim() {
		if (mProgress != null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	@Override
	public void stopRefreshAnim() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}	
	}

	@Override
	protected void onDestroy() {
		if (mPresenter != null) {
			mPresenter.onDestory();
		}
		// The timer is cancelled only while a countdown is still running.
		if (mTimer != null && !isTimerStop) {
			mTimer.cancel();
		}
		stopRefreshAnim();
		super.onDestroy();
	}
}
