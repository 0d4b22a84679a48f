/*
 * Submits a new service payment order and opens the Alipay or WeChat flow for it, working between
 * a weakly held pay view and a model that sends the order. request reads the contact name and
 * phone from the inherited sharedPreferences, makes a trade number and sends everything to the
 * model. A success reply is routed by paymethod to payByAlipay or payByWeixin, and transport
 * failures go to showError. The Alipay result comes back from its worker thread through mHandler,
 * which maps the status to payedSuccess, payedCancel or payedFailed.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.alipay.PayResult;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IPaymentSeviceModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PaymentSeviceModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IBasePayView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PaymentSevicePresenter extends BasePresenter {

	/**
	 * Weak reference to the view; it stays null when the constructor got no view, and then every
	 * view call is skipped.
	 */
	private WeakReference<IBasePayView> mWeakView;
	private IPaymentSeviceModel mModel;
	
	private IWXAPI api;
	
	private final int SDK_PAY_FLAG = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unused")
				Activity mActivity = null;
				if (mWeakContext != null) {
					mActivity = (Activity) mWeakContext.get();
				}
				if (mActivity != null) {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						payedSuccess(true);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						payedSuccess(false);
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 6001 is treated as a cancel, and any code not matched above as a
						// failure.
						payedCancel();
					} else {
						payedFailed();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	public PaymentSevicePresenter(Context pContext, IBasePayView pView) {
		if (pView != null) {
			mWeakView = new WeakReference<>(pView);
		}
		// Without a context, mWeakContext stays unset and payByAlipay posts nothing.
		if (pContext != null) {
			mWeakContext = new WeakReference<>(pContext);
		}
		mModel = new PaymentSeviceModel();
		api = WXAPIFactory.createWXAPI(pContext, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * A missing stored name or phone becomes an empty string. Each call takes a fresh tradeNo from
	 * Utils.getTradeNo, so a retry sends a new trade number. paymethod 0 pays by Alipay with the
	 * result string, 1 by WeChat with it parsed as JSON, and any other value only dismisses the
	 * progress indicator.
	 */
	public void request(String address, String deparment, String customerNumber,
			double fee, final int paymethod, int type) {
		String contact = sharedPreferences.getString("user_name_xls", "");
		String phone = sharedPreferences.getString("user_phone_number_xls", "");
		String tradeNo = Utils.getTradeNo();
		IBasePayView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		if (view != null) {
			view.showProgress();
		}
		mModel.request(tradeNo, contact, 
				phone, 
				address, 
				deparment, 
				customerNumber, 
				fee,
				paymethod,
				type,
				new VolleyUtils.OnFinishedListener<String>() {

					@Override
					public void onSuccess(String result) {
						String jsonString = result;
						IBasePayView view = null;
						if (mWeakView != null) {
							view = mWeakView.get();
						}
						try {
							// An unparseable reply, or any other exception here, ends in the
							// unexpected_errors toast.
							JSONObject jsonObject = JSONUtil.getJSONObject(jsonString);
							ResponseEntity response = getResponse(jsonObject);
							if (response.isSuccess()) {
								if (view != null) {
									view.dismissProgress();
								}
								WitsParkApplication.getInstance().getApplicationContext();
								switch (paymethod) {
								case 0:
									payByAlipay(response.getResult());
									break;
								case 1:
									// WeChat needs both an installed app and a passing
									// isPaySupported check, and each failure gets its own toast.
									if (isWXAppInstalled()) {
										if (isPaySupported()) {
											payByWeixin(JSONUtil.getJSONObject(response.getResult()));
										} else {
											if (view != null) {
												view.dismissProgress();
												view.showToast(R.string.not_support_weixin_pay);
											}
										}
									} else {
										if (view != null) {
											view.dismissProgress();
											view.showToast(R.string.not_install_weixin_for_pay);
										}
									}
									break;
								default:
									break;
								}
							} else {
								if (view != null) {
									view.dismissProgress();
									view.showToast(response.getError());
								}
							}
						} catch (Exception e) {
							if (view != null) {
								view.dismissProgress();
								view.showToast(R.string.unexpected_errors);
							}
						}
					}

					@Override
					public void onFailed(VolleyError vError) {
						showError(vError);
					}
				});
	}
	
	/**
	 * Fills a PayReq from the exact JSON keys shown and sends it; a null object skips the whole
	 * step, and the waiting toast is cancelled once sendReq returns.
	 */
	private void payByWeixin(JSONObject response) {
		IBasePayView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		if (response != null) {
			if (view != null) {
				view.showToast(R.string.waiting_weixin_pay_hint);
			}
			PayReq req = new PayReq();
			req.appId = JSONUtil.getJSONObjectStringValue(response, "appId");
			req.partnerId = JSONUtil.getJSONObjectStringValue(response, "partnerid");
			req.prepayId = JSONUtil.getJSONObjectStringValue(response, "prepayId");
			req.nonceStr = JSONUtil.getJSONObjectStringValue(response, "nonceStr");
			req.timeStamp = JSONUtil.getJSONObjectStringValue(response, "timeStamp");
			req.packageValue = JSONUtil.getJSONObjectStringValue(response, "package");
			req.sign = JSONUtil.getJSONObjectStringValue(response, "paysign");
			api.sendReq(req);
			if (view != null) {
				view.cancelToast();
			}
		}
	}
	
	/**
	 * The pay call runs on a new thread, and its result string is posted to mHandler with
	 * SDK_PAY_FLAG; if the Activity has been collected, nothing is posted.
	 */
	private void payByAlipay(final String paysign) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				Activity mActivity = null;
				if (mWeakContext != null) {
					mActivity = (Activity) mWeakContext.get();
				}
				if (mActivity != null) {
					// 构造PayTask 对象
					PayTask payTask = new PayTask((Activity) mWeakContext.get());
					// 调用支付方法，获取支付结果
					String result = payTask.pay(paysign, true);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Dismisses the progress indicator and picks a toast by HTTP status; 400 gets the same
	 * service_not_available message as 500, 502 and 503.
	 */
	private void showError(VolleyError vError) {
		IBasePayView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		try {
			// With no networkResponse this throws, and the catch shows the timeout or no-network
			// hint depending on connectivity.
			int status = vError.networkResponse.statusCode;
			if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				if (view != null) {
					view.dismissProgress();
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
							: R.string.not_available_network_hint);
				}
			} else if (status == HttpURLConnection.HTTP_BAD_GATEWAY || status == HttpURLConnection.HTTP_UNAVAILABLE
					|| status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (view != null) {
					view.dismissProgress();
					view.showToast(R.string.service_not_available);
				}
			} else if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_PROXY_AUTH) {
				if (view != null) {
					view.dismissProgress();
				}
				// Called whether or not the view is still present.
				unauthorized();
			} else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
				if (view != null) {
					view.dismissProgress();
					view.showToast(R.string.service_not_available);
				}
			} else {
				if (view != null) {
					view.dismissProgress();
					view.showToast(R.string.unexpected_errors);
				}
			}
		} catch (Exception e) {
			if (view != null) {
				view.dismissProgress();
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
						: R.string.not_available_network_hint);
			}
		}
	}
	
	public boolean isWXAppInstalled() {
		if (api != null) {
			return api.isWXAppInstalled();
		}
		return false;
	}

	public boolean isPaySupported() {
		// Returns false when there is no api; otherwise the installed app's API level must reach
		// the fixed threshold.
		return api != null && (api.getWXAppSupportAPI() >= 0x22000001);
	}
	
	/**
	 * isFinished is true for 9000 and false for 8000, selecting the success or confirmation toast
	 * before the view is told.
	 */
	private void payedSuccess(boolean isFinished) {
		IBasePayView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		if (view != null) {
			view.showToast(isFinished ? R.string.payment_success : R.string.payment_confirmation);
			view.dismissProgress();
			view.payedSuccess(isFinished);
		}
	}
	
	private void payedCancel() {
		IBasePayView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		// The application context keeps the cancel toast visible after the view is gone.
		Toast.makeText(WitsParkApplication.getInstance().getApplicationContext(), R.string.payment_cancel, Toast.LENGTH_SHORT).show();
		if (view != null) {
			view.dismissProgress();
			view.payedCancel();
		}
	}
	
	private void payedFailed() {
		IBasePayView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		if (view != null) {
			view.dismissProgress();
			view.showToast(R.string.payment_failed);
		}
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		mModel.stopAllReuqst();
	}
}
