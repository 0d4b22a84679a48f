/*
 * Drives a paged payment-history list and its delete and pay actions, sitting between a weakly
 * held view and a model that makes the network calls. request, del and pay each show a busy
 * indicator and call the model. Their callbacks parse the reply with the inherited getResponse
 * before telling the view, and any transport failure goes through showError. A successful pay
 * reply starts either an Alipay order on a worker thread, whose result string comes back through
 * mHandler, or a WeChat PayReq sent through api. currentPage is the state shared across calls: a
 * refresh resets it, and it advances only after a non-empty page has been parsed.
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
import com.elroro.mobile.android.witsparkxls.entity.PaymentHistoryEntity;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IPaymentHistoryModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PaymentHistoryModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IBasePayView;
import com.elroro.mobile.android.witsparkxls.view.IPaymentHistoryView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class PaymentHistoryPresenter extends BasePresenter {

	private IPaymentHistoryModel mModel;
	/**
	 * Held weakly so pending callbacks do not keep the view alive; every use reads it again and
	 * skips the view calls once it has been cleared or was never set.
	 */
	private WeakReference<IPaymentHistoryView> mWeakView;
	
	/**
	 * WeChat API handle registered in the constructor; pay checks isWXAppInstalled and
	 * isPaySupported before using it.
	 */
	private IWXAPI api;
	
	private final int PAGE_SIZE = 10;
	private final int FIRST_PAGE = 1;
	/**
	 * Next page number to ask the server for; it starts at FIRST_PAGE, a refresh resets it, and it
	 * grows only inside the parse callback in request.
	 */
	private int currentPage = 1;
	
	/**
	 * The what-code that ties the Alipay result message posted in payByAlipay to its case in
	 * mHandler.
	 */
	private final int SDK_PAY_FLAG = 1;
	
	/**
	 * Tab value given both to the model and to the background list parser.
	 */
	private final int TAB;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Activity mActivity = null;
				if (mWeakContext != null) {
					mActivity = (Activity) mWeakContext.get();
				}
				// If the Activity has been collected, the result is dropped and no view callback
				// runs.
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
						// Status 6001 is handled as a user cancel; any other code not matched
						// above counts as a failure.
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
	
	public PaymentHistoryPresenter(Context pContext, IPaymentHistoryView pView, int tab) {
		mModel = new PaymentHistoryModel(tab);
		TAB = tab;
		// A null context leaves mWeakContext unset, and the Alipay path then does nothing.
		if (pContext != null) {
			mWeakContext = new WeakReference<>(pContext);
		}
		if (pView != null) {
			mWeakView = new WeakReference<>(pView);
		}
		api = WXAPIFactory.createWXAPI(pContext, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Asks the model to delete record id and, on a success reply, tells the view to remove the row
	 * at position; position is passed through unchanged, so it must still match the list when the
	 * reply arrives.
	 */
	public void del(String id, final int position) {
		IPaymentHistoryView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		if (view != null) {
			view.showProgress();
		}
		mModel.del(id, new VolleyUtils.OnFinishedListener<String>() {

			@Override
			public void onSuccess(String result) {
				String jsonString = result;
				IPaymentHistoryView view = null;
				if (mWeakView != null) {
					view = mWeakView.get();
				}
				try {
					// A reply that fails to parse, or any other exception in this block, ends in
					// the generic unexpected_errors toast.
					JSONObject jsonObject = JSONUtil.getJSONObject(jsonString);
					ResponseEntity response = getResponse(jsonObject);
					if (response.isSuccess()) {
						if (view != null) {
							view.dismissProgress();
							view.onDeleteSuccess(position);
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
				// Transport errors share showError with pay and request, which also stops the
				// refresh animation.
				showError(vError);
			}
		});
	}
	
	/**
	 * Fetches payment parameters for topUpId and hands them to the chosen channel: paymethod 0
	 * passes the result string to Alipay, 1 parses it as a JSON object for WeChat, and any other
	 * value only dismisses the progress indicator.
	 */
	public void pay(String topUpId, final int paymethod) {
		IPaymentHistoryView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		if (view != null) {
			view.showProgress();
		}
		mModel.pay(topUpId, new VolleyUtils.OnFinishedListener<String>() {

			@Override
			public void onSuccess(String result) {
				String jsonString = result;
				IPaymentHistoryView view = null;
				if (mWeakView != null) {
					view = mWeakView.get();
				}
				try {
					JSONObject jsonObject = JSONUtil.getJSONObject(jsonString);
					ResponseEntity response = getResponse(jsonObject);
					if (response.isSuccess()) {
						if (view != null) {
							// Progress is dismissed before the channel starts; the Alipay outcome
							// is reported later, when mHandler receives the result.
							view.dismissProgress();
						}
						WitsParkApplication.getInstance().getApplicationContext();
						switch (paymethod) {
						case 0:
							payByAlipay(response.getResult());
							break;
						case 1:
							// WeChat is used only when the app is installed and passes
							// isPaySupported; otherwise a toast names which check failed.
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
	 * Loads one page of PAGE_SIZE records: with isRefresh the page resets to 1 and the result goes
	 * to updateItems, otherwise to loadItems. Example: a refresh loads page 1, ten rows come back,
	 * currentPage becomes 2, and the next request(false) asks for page 2.
	 */
	public void request(final boolean isRefresh) {
		if (isRefresh) {
			currentPage = FIRST_PAGE;
			IPaymentHistoryView view = null;
			if (mWeakView != null) {
				view = mWeakView.get();
			}
			if (view != null) {
				view.startRefreshAnim();
			}
		}
		mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				JSONObject jsonObject = result;
				final IPaymentHistoryView view;
				if (mWeakView != null) {
					view = mWeakView.get();
				} else {
					view = null;
				}
				try {
					ResponseEntity response = getResponse(jsonObject);
					if (response.isSuccess()) {
						// An empty result string skips parsing and only stops the animation,
						// leaving currentPage unchanged.
						if (response.getResult().length() > 0) {
							IPaymentHistoryView finalview = view;
							// The inherited startAsynTask turns the result into a
							// PaymentHistoryEntity list, and the callback receives that list; the
							// total count and TAB are passed along to the task.
							startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_COMMON_OWNER_LIST_TAG, new AsynHelper.TaskFinishedListener() {

								@SuppressWarnings("unchecked")
								@Override
								public void back(Object obj) {
									List<PaymentHistoryEntity> mData = (List<PaymentHistoryEntity>) obj;
									if (finalview != null) {
										if (isRefresh) {
											finalview.updateItems(mData);
										} else {
											finalview.loadItems(mData);
										}
									}
									// The page advances only after a non-empty list, so a null or
									// empty parse makes the next load ask for the same page again;
									// a second request made before this callback runs also reuses
									// the same page number.
									if (mData != null && mData.size() > 0) {
										currentPage++;
									}
									if (finalview != null) {
										finalview.stopRefreshAnim();
									}
								}
							}, response.getResult(), response.getCount(), TAB);
						} else {
							if (view != null) {
								view.stopRefreshAnim();
							}
						}
					} else {
						if (view != null) {
							view.stopRefreshAnim();
							// When the server's error text is 401, unauthorized runs instead of a
							// toast, but only while the view is still present.
							if (response.getError().trim().equals("401")) {
								unauthorized();
							} else {
								view.showToast(response.getError());
							}
						}
					}
				} catch (Exception e) {
					if (view != null) {
						view.stopRefreshAnim();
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
	 * Maps a Volley failure to a toast by HTTP status and clears both the refresh animation and
	 * the progress indicator, because del, pay and request all report errors here.
	 */
	private void showError(VolleyError vError) {
		IPaymentHistoryView view = null;
		if (mWeakView != null) {
			view = mWeakView.get();
		}
		try {
			// When the error carries no networkResponse this line throws, and the catch below
			// shows the timeout or no-network hint depending on Utils.isConnected.
			int status = vError.networkResponse.statusCode;
			if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
							: R.string.not_available_network_hint);
				}
			} else if (status == HttpURLConnection.HTTP_BAD_REQUEST || status == HttpURLConnection.HTTP_BAD_GATEWAY || status == HttpURLConnection.HTTP_UNAVAILABLE
					|| status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					view.showToast(R.string.service_not_available);
				}
			} else if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_PROXY_AUTH) {
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					unauthorized();
				}
			} else {
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					view.showToast(R.string.unexpected_errors);
				}
			}
		} catch (Exception e) {
			if (view != null) {
				view.stopRefreshAnim();
				view.dismissProgress();
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
						: R.string.not_available_network_hint);
			}
		}
	}
	
	/**
	 * Builds a WeChat PayReq from the server JSON, reading each field under the exact key shown,
	 * and sends it through api; a null object does nothing.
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
			// The waiting toast is cancelled as soon as sendReq returns.
			if (view != null) {
				view.cancelToast();
			}
		}
	}
	
	/**
	 * Runs the Alipay pay call on a new thread, then posts its result string to mHandler with what
	 * set to SDK_PAY_FLAG, where resultStatus is checked. If the Activity is gone when the thread
	 * runs, nothing is posted and the view gets no outcome.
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
	
	public boolean isWXAppInstalled() {
		if (api != null) {
			return api.isWXAppInstalled();
		}
		return false;
	}

	public boolean isPaySupported() {
		// Returns false when there is no api; otherwise compares the installed app's supported API
		// level against the fixed threshold.
		return api != null && (api.getWXAppSupportAPI() >= 0x22000001);
	}
	
	/**
	 * isFinished is true for status 9000 and false for 8000, choosing between the success and
	 * confirmation toasts.
	 */
	private void payedSuccess(boolean isFinished) {
		IPaymentHistoryView view = null;
		if (mWeakView != null) {
			view = (IPaymentHistoryView) mWeakView.get();
		}
		if (view != null) {
			view.showToast(isFinished ? R.string.payment_success : R.string.payment_confirmation);
			view.dismissProgress();
			view.payedSuccess(isFinished);
		}
	}
	
	private void payedCancel() {
		IPaymentHistoryView view = null;
		if (mWeakView != null) {
			view = (IPaymentHistoryView) mWeakView.get();
		}
		// The cancel toast uses the application context, so it still shows after the view is gone.
		Toast.makeText(WitsParkApplication.getInstance().getApplicationContext(), R.string.payment_cancel, Toast.LENGTH_SHORT).show();
		if (view != null) {
			view.dismissProgress();
			view.payedCancel();
		}
	}
	
	private void payedFailed() {
		IPaymentHistoryView view = null;
		if (mWeakView != null) {
			view = (IPaymentHistoryView) mWeakView.get();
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
