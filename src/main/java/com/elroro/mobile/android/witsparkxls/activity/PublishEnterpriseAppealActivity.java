/*
 * Shows a form for publishing an enterprise appeal and hands the entered values to a
 * PublishPresenter. The contact name and phone are pre-filled from the "WitsPark" preferences, and
 * the four trimmed text fields are checked in a fixed order before submitting. The presenter
 * reports back through the IPublishView callbacks: it shows and hides the single reused progress
 * dialog, and onSuccess closes the screen with RESULT_OK.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.presenter.PublishPresenter;
import com.elroro.mobile.android.witsparkxls.view.IPublishView;

public class PublishEnterpriseAppealActivity extends BaseActivity implements IPublishView {

	private EditText etContact, etContactPhone, etTitle, etContent;
	private CheckBox cbIsAllow;

	/**
	 * Created once in init and then only shown and hidden, so every progress callback reuses the
	 * same dialog.
	 */
	private ProgressDialog mProgress;

	private PublishPresenter mPresenter;

	@Override
	protected void onDestroy() {
		// The presenter can be null if onCreate did not finish, so it is checked before it is
		// released.
		if (mPresenter != null) {
			mPresenter.onDestory();
		}
		// Dismisses the dialog before the activity goes away, so it is not left showing over a
		// destroyed window.
		dismissProgress();

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_enterprise_appeal_layout);

		// The views must be found before init runs, because init writes the saved contact values
		// into them.
		initControls();
		init();
		initWindow();
	}

	private void initWindow() {
		// Only API 19 gets translucent system bars with a blue status-bar tint; every other
		// version keeps the default window.
		if (Build.VERSION.SDK_INT == 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.blue));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	private void initControls() {
		etContact = (EditText) findViewById(R.id.publish_enterprise_appeal_et_contact);
		etContactPhone = (EditText) findViewById(R.id.publish_enterprise_appeal_et_contact_phone);
		etTitle = (EditText) findViewById(R.id.publish_enterprise_appeal_et_title);
		etContent = (EditText) findViewById(R.id.publish_enterprise_appeal_et_content);
		cbIsAllow = (CheckBox) findViewById(R.id.publish_enterprise_appeal_et_allow);
	}

	private void init() {
		mPresenter = new PublishPresenter(this, this);

		// ProgressDialog.show both builds and displays the dialog, so it is dismissed straight
		// away to start hidden.
		mProgress = ProgressDialog.show(this, null,
				getString(R.string.please_waiting));
		dismissProgress();

		SharedPreferences sharedPreferences = getSharedPreferences("WitsPark", MODE_PRIVATE);
		// A missing preference gives an empty string, which leaves the field blank for the user to
		// fill in.
		etContact.setText(sharedPreferences.getString("user_name_xls", ""));
		etContactPhone.setText(sharedPreferences.getString("user_phone_number_xls", ""));
	}

	public void onClickListener(View v) {
		switch (v.getId()) {

		case R.id.common_head_layout_iv_left:
			CommonHelper.clapseSoftInputMethod(this);
			finish();
			break;

		case R.id.publish_enterprise_appeal_btn_submit:
			CommonHelper.clapseSoftInputMethod(this);

			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			String contact = etContact.getText().toString().trim();
			String phone = etContactPhone.getText().toString().trim();

			// The first empty field shows its own toast and stops the submit; for example, if both
			// title and phone are blank, only the title prompt appears.
			if (title.length() == 0) {
				showToast(R.string.please_input_publish_title);
				break;
			}

			if (content.length() == 0) {
				showToast(R.string.please_input_publish_content);
				break;
			}

			if (contact.length() == 0) {
				showToast(R.string.please_input_contact);
				break;
			}

			if (phone.length() == 0) {
				showToast(R.string.please_input_phone_number);
				break;
			}

			// The presenter takes the phone before the contact name, which is the reverse of the
			// order the fields are checked in.
			mPresenter.publish(title, content, cbIsAllow.isChecked(), phone,
					contact);

			break;
		}
	}

	@Override
	public void showProgress() {
		if (!(mProgress == null)) {
			if (!mProgress.isShowing()) {
				mProgress.show();
			}
		}
	}

	@Override
	public void dismissProgress() {
		if (!(mProgress == null)) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}

	@Override
	public void onSuccess() {
		// RESULT_OK lets the screen that opened this one know that the appeal was published.
		setResult(RESULT_OK);
		finish();
	}
}
