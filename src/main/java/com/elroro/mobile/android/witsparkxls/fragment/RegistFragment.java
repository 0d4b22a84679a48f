/*
 * Collects an account name, a password and its confirmation, checks them in the click listener,
 * and hands a valid pair to RegisterPresenter.register. The presenter reports back through the
 * view methods here. showProgress and dismissProgress reuse the one ProgressDialog built in init,
 * showToast forwards to the host activity, and registerSuccess opens MainActivity and closes the
 * host. onAttach must run before onCreateView, because init and every toast use mActivity.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.alderen.mobile.android.lib.util.CommonHelper;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.presenter.RegisterPresenter;
import com.elroro.mobile.android.witsparkxls.view.IRegisterView;

public class RegistFragment extends Fragment implements IRegisterView {

	protected Activity mActivity;

	protected View parentView;

	private MaterialEditText etAccount;

	private MaterialEditText etPassword;

	private MaterialEditText etConfirmPassword;

	private RegisterPresenter mPresenter;

	private ProgressDialog mProgress;

	/**
	 * The checks run in a fixed order: name present, password present, password length, then
	 * confirmation match. The first failure shows its toast, and its break skips the rest, so
	 * register is reached only when every check passes.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.register_fragment_layout_btn_register:
				CommonHelper.clapseSoftInputMethod(mActivity);
				String mName = etAccount.getText().toString();
				// Only the password is trimmed before the checks. The name is sent as typed, so a
				// name made only of spaces passes the empty check.
				String mPwd = etPassword.getText().toString().trim();
				String mConfimPwd = etConfirmPassword.getText().toString();
				if (mName.length() == 0) {
					showToast(R.string.please_input_username);
					break;
				}
				if (mPwd.length() == 0) {
					showToast(R.string.please_input_password);
					break;
				}
				// The length is taken after trimming, so " abc12 " becomes "abc12", which has five
				// characters and is rejected.
				if (mPwd.length() < 6) {
					// 密码最少包含6个字符
					showToast(R.string.last_min_password);
					break;
				}
				// Spaces around the password and the confirmation are ignored, as on the
				// login and password-setting pages.
				if (!mPwd.equals(mConfimPwd.trim())) {
					showToast(R.string.please_input_same_pwd);
					break;
				}

				// 执行注册
				mPresenter.register(mName, mPwd);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		if (mPresenter != null) {
			mPresenter.onDestory();
		}
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.register_fragment_layout,
				container, false);
		initControls();
		init();
		return parentView;
	}

	private void initControls() {
		parentView.findViewById(R.id.register_fragment_layout_btn_register)
				.setOnClickListener(onClickListener);

		etAccount = (MaterialEditText) parentView
				.findViewById(R.id.register_fragment_layout_et_name);
		etPassword = (MaterialEditText) parentView
				.findViewById(R.id.register_fragment_layout_et_password);
		etConfirmPassword = (MaterialEditText) parentView
				.findViewById(R.id.register_fragment_layout_et_confirm_password);

		TextView tvAgreement = (TextView) parentView
				.findViewById(R.id.register_fragment_layout_tv_agreement);
		tvAgreement.setOnClickListener(onClickListener);

		SpannableString agreementHint = new SpannableString(
				getString(R.string.register_agreement_hint));
		// Colors the last six characters of the agreement hint blue. The start index is the length
		// minus six, so the hint string must have at least six characters.
		agreementHint.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.blue)), agreementHint.length() - 6,
				agreementHint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvAgreement.setText(agreementHint);
	}

	private void init() {
		mPresenter = new RegisterPresenter(this);

		// Calling show and then dismissing at once leaves a hidden dialog instance that
		// showProgress can reopen later.
		mProgress = ProgressDialog.show(mActivity, null,
				getString(R.string.album_cutting));
		dismissProgress();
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
	public void registerSuccess() {
		dismissProgress();
		// 跳转到首页
		Intent intent = new Intent(mActivity, MainActivity.class);
		startActivity(intent);
		// Finishing the host after starting MainActivity takes the registration screen off the
		// back stack.
		mActivity.finish();
	}

	/**
	 * Both toast methods cast the host to BaseFragmentActivity, so this fragment must be attached
	 * to one or the cast fails.
	 */
	@Override
	public void showToast(int testResId) {
		((BaseFragmentActivity) mActivity).showToast(testResId);
	}

	@Override
	public void showToast(String showText) {
		((BaseFragmentActivity) mActivity).showToast(showText);
	}

}
