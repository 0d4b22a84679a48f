/*
 * Lets the user edit a single profile text value and hands it back to the caller. The launching
 * intent supplies a mode under "extra" (default 43) and the current text under "extras". The mode
 * goes to PersonAlterPresenter, and mode 44 also switches the labels and hint to email wording.
 * Saving passes the field text to the presenter, which reports back through the IPersonAlterView
 * methods implemented here. onSuccess returns the trimmed text with RESULT_OK.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.presenter.PersonAlterPresenter;
import com.elroro.mobile.android.witsparkxls.view.IPersonAlterView;

public class PersonAlterActivity extends BaseActivity implements IPersonAlterView{

	private CusHeadView chHead;
	private EditText etContent;
	private TextView tvTitle;
	private TextView tvHint;

	private ProgressDialog mProgress;
	private PersonAlterPresenter mPresenter;
	private int mTab;

	@Override
	protected void onDestroy() {
		// The presenter is released first, then any open dialog is dismissed, before the activity
		// is torn down.
		if (mPresenter!=null) {
			mPresenter.onDestory();
		}
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_alter_layout);
		initControls();
		init();
	}

	private void initControls() {
		chHead = (CusHeadView) findViewById(R.id.person_alter_layout_ch_head);
		etContent = (EditText) findViewById(R.id.person_alter_layout_et_content);
		tvTitle = (TextView) findViewById(R.id.person_alter_layout_tv_title);
		tvHint = (TextView) findViewById(R.id.person_alter_layout_tv_hint);
	}

	private void init() {
		// ProgressDialog.show builds and displays the dialog, and the immediate dismiss leaves it
		// hidden but non-null. showProgress and dismissProgress can then reuse that one instance.
		mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
		dismissProgress();
		mTab = getIntent().getIntExtra("extra", 43);
		mPresenter = new PersonAlterPresenter(this, this, mTab);
		switch (mTab) {
		case 44:
			chHead.getTvTitle().setText(R.string.email_simple);
			tvTitle.setText(R.string.email_simple);
			tvHint.setText(R.string.person_email_hint);
			etContent.setHint(R.string.please_input_email);
			break;
		// Other modes keep the title, hint and labels that the layout defines.
		default:
			break;
		}
		// Without an "extras" string this passes null, which a TextView shows as empty text.
		etContent.setText(getIntent().getStringExtra("extras"));
	}

	public void onClickListener(View view) {
		CommonHelper.clapseSoftInputMethod(this);
		switch (view.getId()) {
		case R.id.common_head_layout_iv_left:
			finish();
			break;
		case R.id.person_alter_layout_v_clear:
			etContent.setText("");
			break;
		case R.id.common_head_layout_tv_right:
			// The untrimmed text is sent to the presenter, while onSuccess returns the trimmed
			// form.
			String nickName = etContent.getText().toString();
			mPresenter.request(nickName);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess() {
		Intent intent = new Intent();
		// The result is read from the field at callback time, not from the value that was sent.
		intent.putExtra("extra", etContent.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();		
	}

	@Override
	public void showProgress() {
		// The isShowing checks make repeated show and dismiss calls harmless.
		if (mProgress!= null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	@Override
	public void dismissProgress() {
		if (mProgress!= null && mProgress.isShowing()) {
			mProgress.dismiss();
		}		
	}
}
