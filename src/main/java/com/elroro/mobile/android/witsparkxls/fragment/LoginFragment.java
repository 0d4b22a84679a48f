/*
 * Login screen with three ways in: phone number and password, QQ, and WeChat, each ending in a
 * call on LoginPresenter, which is given this fragment as its ILoginView. Password login checks
 * the trimmed fields and passes them to login. QQ login runs the Tencent SDK flow; its result
 * reaches tencentListener through onActivityResult, and the listener then fetches the profile and
 * calls requestOtherLogin. WeChat login sends an auth request and waits for a local broadcast
 * carrying the code for requestWXToken. The receiver is registered when the view is created and
 * unregistered in onDestroy, and loginSuccess opens MainActivity and finishes the host activity.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.ForgetPasswordActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.presenter.LoginPresenter;
import com.elroro.mobile.android.witsparkxls.view.ILoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>@Description : 登录 </p>
 */
public class LoginFragment extends Fragment implements ILoginView {

    /**
     * Set in onAttach and used as the Context everywhere; the toast methods cast it to
     * BaseFragmentActivity, so the host must be one.
     */
    protected Activity mActivity;
    protected View parentView;

    private MaterialEditText etAccount, etPassword;
    private LoginPresenter mPresenter;
    private ProgressDialog mProgress;

    /**
     * WeChat API handle, created and registered in init before any click can reach it.
     */
    private IWXAPI api;
    /**
     * QQ SDK instance, created on the first QQ click and reused after that; updateUserInfo reads
     * it and needs it set by then.
     */
    private Tencent mTencent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.login_fragment_layout, container, false);

        // A WeChat result broadcast can only follow a WeChat click, and by then init has built
        // mPresenter, which the receiver calls.
        registerBroadCast();

        initControls();

        init();

        return parentView;
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is received; the sender must use the same action and put the code in
        // the "extra" string.
        intentFilter.addAction("com.notification.wxlogin.succuss.action");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiveBroadCast, intentFilter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_fragment_layout_btn_login:
                    // Both fields are trimmed, so input of only spaces counts as empty; for
                    // example " 138 " is sent as "138".
                    String userName = etAccount.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    if ("".equals(userName)) {
                        showToast(R.string.please_input_your_phonenum);
                        // break leaves the switch, so login is called only when both fields are
                        // non-empty, and the account is checked first.
                        break;
                    }
                    if ("".equals(password)) {
                        showToast(R.string.please_input_password);
                        break;
                    }
                    mPresenter.login(userName, password);
                    break;
                case R.id.login_fragment_layout_tv_forget_password:
                    Intent intent = new Intent(mActivity, ForgetPasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.login_fragment_layout_tv_qq:
                    if (mTencent == null) {
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
                    }
                    // While a QQ session is still valid the click does nothing: no login and no
                    // user-info fetch.
                    if (!mTencent.isSessionValid()) {
                        String scope = "all";
                        mTencent.login(mActivity, scope, tencentListener);
                    }
                    break;
                case R.id.login_fragment_layout_tv_weixin:
                    // Without the WeChat app installed no request is sent and only a toast is
                    // shown.
                    if (api.isWXAppInstalled()) {
                        showToast(R.string.weinxin_login_ing);
                        // send oauth request
                        final SendAuth.Req req = new SendAuth.Req();
                        // The scope asks for user info; the state is a fixed tag sent with the
                        // request.
                        req.scope = "snsapi_userinfo";
                        req.state = "login_by_weixin";
                        api.sendReq(req);
                    } else {
                        showToast(R.string.not_install_weixin);
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.notification.wxlogin.succuss.action")) {
                // The code is handed to requestWXToken as is; a broadcast without the extra passes
                // null.
                String code = intent.getStringExtra("extra");
                mPresenter.requestWXToken(code);
            }
        }
    };

    private void initControls() {
        etAccount = (MaterialEditText) parentView.findViewById(R.id.login_fragment_layout_et_name);
        etPassword = (MaterialEditText) parentView.findViewById(R.id.login_fragment_layout_et_password);
        parentView.findViewById(R.id.login_fragment_layout_btn_login).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.login_fragment_layout_tv_forget_password).setOnClickListener(onClickListener);
        TextView tvAgreement = (TextView) parentView.findViewById(R.id.login_fragment_layout_tv_agreement);
        tvAgreement.setOnClickListener(onClickListener);
        parentView.findViewById(R.id.login_fragment_layout_tv_qq).setOnClickListener(onClickListener);
        parentView.findViewById(R.id.login_fragment_layout_tv_weixin).setOnClickListener(onClickListener);
        SpannableString agreementHint = new SpannableString(getString(R.string.login_agreement_hint));
        // Colours the last six characters of the hint blue, so the hint string must be at least
        // six characters long or the span start goes negative.
        agreementHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), agreementHint.length() - 6,
                agreementHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(agreementHint);
    }

    /**
     * Sets up and registers the WeChat API with the app id, then builds the presenter with this
     * fragment as its view and prepares the progress dialog.
     */
    private void init() {
        // 第二个参数是指你应用在微信开放平台上的AppID
        api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        mPresenter = new LoginPresenter(mActivity, this);
        // ProgressDialog.show builds and displays the dialog at once, so it is dismissed right
        // away; the instance is kept for showProgress to show again.
        mProgress = ProgressDialog.show(mActivity, null, getString(R.string.login_in_hint));
        dismissProgress();
    }

    @Override
    public void showProgress() {
        // The checks stop a second show of an open dialog and any call before init has made the
        // dialog.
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
    public void loginSuccess() {
        dismissProgress();
        Intent intent = new Intent(mActivity, MainActivity.class);
        startActivity(intent);
        // Finishing the host takes the login screen off the back stack, so Back from MainActivity
        // does not return here.
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestory();

        // Removing the receiver keeps a later WeChat broadcast from calling the presenter after
        // this fragment is destroyed.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiveBroadCast);
        dismissProgress();

        super.onDestroy();
    }

    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity) mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity) mActivity).showToast(showText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the QQ login result to the SDK, which then calls onComplete, onError or onCancel
        // on tencentListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
    }

    private IUiListener tencentListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }

        protected void doComplete(JSONObject values) {
            // getString throws JSONException when a key is missing, so a response without openid,
            // access_token or expires_in is only logged and login stops there.
            try {
                String openId = values.getString("openid");
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                // Token and open id are stored on mTencent before updateUserInfo, whose
                // isSessionValid check and getQQToken rely on them.
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
                updateUserInfo(openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            showToast(R.string.login_failed);
        }

        @Override
        public void onCancel() {
            showToast(R.string.has_cancel_operation);
        }

    };

    /**
     * Exposes the same listener so code outside this fragment can pass QQ results to it.
     */
    public IUiListener getTencentListener() {
        return tencentListener;
    }

    private void updateUserInfo(final String openId, final String token) {
        // Runs only with a valid session; otherwise nothing happens and no toast is shown.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    showToast(R.string.login_failed);
                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        // optString gives an empty string for a missing key, so absent fields are
                        // passed on as "".
                        String nickname = obj.optString("nickname");
                        String portrait = obj.optString("figureurl_qq_2");
                        String sex = obj.optString("gender");
                        // Gender becomes "2" only when it equals the localized woman string and
                        // "1" for anything else, an empty value included; this QQ path passes true
                        // as the first argument.
                        mPresenter.requestOtherLogin(true, nickname, openId, token, portrait,
                                sex.equals(getString(R.string.woman)) ? "2" : "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    showToast(R.string.has_cancel_operation);
                }

            };
            // UserInfo is built from the token already stored on mTencent and answers through the
            // listener above.
            UserInfo mInfo = new UserInfo(mActivity, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }
}
