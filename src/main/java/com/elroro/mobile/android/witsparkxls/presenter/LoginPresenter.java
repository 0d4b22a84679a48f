/*
 * Runs user login against the server in two ways, by name and password or by a third-party
 * identity, and also drives the WeChat sign-in chain. WeChat sign-in goes requestWXToken or
 * refreshWXToken, then wxTokenListener, then requestWXInfor, then requestOtherLogin, and finally
 * the server login. Both server logins share one success path: the account object is parsed in an
 * async task, then the view gets loginSuccess. Server-side errors either trigger unauthorized() or
 * show the error text. Transport failures go through showError, which dismisses the progress
 * indicator and maps the HTTP status to a toast.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.ILoginModel;
import com.elroro.mobile.android.witsparkxls.model.impl.LoginModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.ILoginView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {
	private ILoginModel mModel;
	private WeakReference<ILoginView> mWeakView;

	/**
	 * A null view leaves mWeakView null, and every callback then skips its view work.
	 */
	public LoginPresenter(ILoginView view) {
		if (view != null) {
			mWeakView = new WeakReference<>(view);
		}
		mModel = new LoginModel();

	}

	public LoginPresenter(Context context, ILoginView view) {
		this(view);
		if (context != null) {
			mWeakContext = new WeakReference<>(context);
		}
	}

	/** 微信登陆 -- 获取用户信息 */
	public void requestWXInfor(final String accessToken,
			final String openID) {
		// The access token and openid from the token step are sent to fetch the WeChat user
		// profile.
		mModel.requestWXInfor(accessToken, openID,
				new VolleyUtils.OnFinishedListener<JSONObject>() {

					@Override
					public void onSuccess(JSONObject result) {
						// Profile fields are read straight from the reply; sex is passed on as the
						// gender argument.
						String nickname = JSONUtil.getJSONObjectStringValue(
								result, "nickname");
						String openid = JSONUtil.getJSONObjectStringValue(
								result, "openid");
						String unionid = JSONUtil.getJSONObjectStringValue(
								result, "unionid");
						String sex = JSONUtil.getJSONObjectStringValue(result,
								"sex");
						String headimgurl = JSONUtil.getJSONObjectStringValue(
								result, "headimgurl");
						ILoginView view = mWeakView == null ? null : mWeakView
								.get();
						// Always a non-QQ login, using this method's access token as the token
						// argument.
						requestOtherLogin(false, nickname, openid, accessToken,
								headimgurl, sex);
					}

					@Override
					public void onFailed(VolleyError error) {
						ILoginView view = mWeakView == null ? null : mWeakView
								.get();
						if (view != null) {
							view.showToast(R.string.login_failed);
						}
					}
				});
	}

	/** 微信登陆 -- 获取access token */
	public void requestWXToken(final String code) {
		mModel.requestWXToken(code, wxTokenListener);
	}

	/**
	 * 刷新微信access token
	 * 
	 * @param refreshToken
	 */
	public void refreshWXToken(final String refreshToken) {
		mModel.refreshWXToken(refreshToken, wxTokenListener);
	}

	/**
	 * Shared by the initial token request and the token refresh, so both end in the profile
	 * request.
	 */
	private VolleyUtils.OnFinishedListener<JSONObject> wxTokenListener = new VolleyUtils.OnFinishedListener<JSONObject>() {

		@Override
		public void onSuccess(JSONObject result) {
			/** 微信接口出错 */
			if (result.has("errcode")) {
				ILoginView view = mWeakView == null ? null : mWeakView.get();
				if (view != null) {
					view.showToast(R.string.login_failed);
				}
			} else {
				String accessToken = JSONUtil.getJSONObjectStringValue(result,
						"access_token");
				String refreshToken = JSONUtil.getJSONObjectStringValue(result,
						"refresh_token");
				String openID = JSONUtil.getJSONObjectStringValue(result,
						"openid");
				// The new access token and openid start the profile request.
				requestWXInfor(accessToken, openID);
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			ILoginView view = mWeakView == null ? null : mWeakView
					.get();
			if (view != null) {
				view.showToast(R.string.login_failed);
			}
		}
	};

	/**
	 * 第三方登陆
	 * 
	 * @param nickname
	 * @param openID
	 * @param token
	 * @param portrait
	 * @param gender
	 */
	public void requestOtherLogin(boolean isQQ, final String nickname,
			final String openID, final String token, final String portrait,
			final String gender) {
		{
			// Progress is shown before the request; the failure paths dismiss it, while the
			// success path ends with loginSuccess.
			ILoginView view = mWeakView == null ? null : mWeakView.get();
			if (view != null) {
				view.showProgress();
			}
		}
		// The model receives !isQQ first, so a WeChat call sends true, followed by openID,
		// nickname, portrait, gender and an empty string.
		mModel.requestOtherLogin(!isQQ, openID, nickname, portrait,
				gender, "", new VolleyUtils.OnFinishedListener<String>() {

					@Override
					public void onSuccess(String result) {
						final ILoginView view = mWeakView == null ? null
								: mWeakView.get();
						// The string reply is parsed into a JSONObject before being unwrapped.
						ResponseEntity jsonObject = getResponse(
								JSONUtil.getJSONObject(result));
						if (jsonObject.isSuccess()) {
							JSONObject accountEntity = JSONUtil
									.getJSONObject(jsonObject.getResult());
							// The account object is parsed in an async task; back() re-reads the
							// view because the task finishes later.
							startAsynTask(
									AsynHelper.AsynHelperTag.ANALYSIS_ACCOUNT_TAG_XLS,
									new AsynHelper.TaskFinishedListener() {

										@Override
										public void back(Object result) {
											ILoginView view = mWeakView == null ? null
													: mWeakView.get();
											if (view != null) {
												view.loginSuccess();
											}
										}
									}, accountEntity);

						} else {
							if (view != null) {
								view.dismissProgress();
								// An error text of "401", including variants with surrounding
								// spaces, triggers unauthorized() instead of a toast; both run
								// only while the view is still present.
								if (jsonObject.getError().trim().equals("401")) {
									unauthorized();
								} else {
									view.showToast(jsonObject.getError());
								}
							}
						}
					}

					@Override
					public void onFailed(VolleyError error) {
						showError(error);
					}
				});
	}

	/**
	 * 登录
	 * 
	 * @param loginName
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void login(final String loginName, final String password) {
		{
			ILoginView view = mWeakView == null ? null : mWeakView.get();
			if (view != null) {
				view.showProgress();
			}
		}
		// Follows the same reply handling as the third-party login.
		mModel.login(loginName, password, new VolleyUtils.OnFinishedListener<String>() {

			@Override
			public void onSuccess(String result) {
				final ILoginView view = mWeakView == null ? null : mWeakView
						.get();
				ResponseEntity jsonObject = getResponse(JSONUtil
						.getJSONObject(result));
				if (jsonObject.isSuccess()) {
					JSONObject accountEntity = JSONUtil.getJSONObject(jsonObject
							.getResult());
					startAsynTask(
							AsynHelper.AsynHelperTag.ANALYSIS_ACCOUNT_TAG_XLS,
							new AsynHelper.TaskFinishedListener() {

								@Override
								public void back(Object result) {
									ILoginView view = mWeakView == null ? null
											: mWeakView.get();
									// After the account is parsed, the password is written under
									// "user_password_xls" with a synchronous commit before
									// loginSuccess is called.
									sharedPreferences
											.edit()
											.putString(
													"user_password_xls",
													password).commit();
									if (view != null) {
										view.loginSuccess();
									}
								}
							}, accountEntity);

				} else {
					if (view != null) {
						view.dismissProgress();
						if (jsonObject.getError().trim().equals("401")) {
							unauthorized();
						} else {
							view.showToast(jsonObject.getError());
						}
					}
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				showError(error);
			}
		});
	}

	/**
	 * 登陆错误的时候回调
	 */
	private void showError(VolleyError error) {
		ILoginView view = mWeakView == null ? null : mWeakView.get();
		try {
			// A missing network response makes this read throw, and the catch then treats the
			// error like a timeout.
			int errorCode = error.networkResponse.statusCode;
			// Mapping: 408 gives a retry or no-network hint depending on connectivity; 502, 503
			// and 500 give service-not-available; 400, 401 and 407 give the same message without
			// calling unauthorized(); any other status gives unexpected-errors. Every branch
			// dismisses progress first.
			if (errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				if (view != null) {
					view.dismissProgress();
				}
				if (view != null) {
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
							: R.string.not_available_network_hint);
				}
			} else if (errorCode == HttpURLConnection.HTTP_BAD_GATEWAY || errorCode == HttpURLConnection.HTTP_UNAVAILABLE || errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (view != null) {
					view.dismissProgress();
				}
				if (view != null) {
					view.showToast(R.string.service_not_available);
				}
			} else if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST || errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_PROXY_AUTH) {
				if (view != null) {
					view.dismissProgress();
				}
				if (view != null) {
					view.showToast(R.string.service_not_available);
				}
			} else {
				if (view != null) {
					view.dismissProgress();
				}
				if (view != null) {
					view.showToast(R.string.unexpected_errors);
				}
			}
		} catch (Exception e) {
			if (view != null) {
				view.dismissProgress();
			}
			if (view != null) {
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
						: R.string.not_available_network_hint);
			}
		}
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Outstanding model requests are stopped after the base cleanup.
		mModel.stopAllReuqst();
	}

}
