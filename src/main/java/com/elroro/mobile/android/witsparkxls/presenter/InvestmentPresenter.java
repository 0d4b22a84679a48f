/*
 * Fetches the investment introduction, a video path and a text, through the investment model and
 * shows it in a weakly held view. A refresh animation runs around the request. HTTP failures are
 * mapped to toast messages, or to unauthorized() for auth failures. onDestory stops the model's
 * requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IInvestmentModel;
import com.elroro.mobile.android.witsparkxls.model.impl.InvestmentModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IInvestmentView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资对接信息
 */
public class InvestmentPresenter extends BasePresenter {

	private IInvestmentModel mModel;
	private WeakReference<IInvestmentView> mWeakView;

	public InvestmentPresenter(Context context, IInvestmentView view) {
		if (context != null) {
			mWeakContext = new WeakReference<>(context);
		}
		if (view != null) {
			mWeakView = new WeakReference<>(view);
		}
		mModel = new InvestmentModel();
	}

	public void request() {
		{
			// Both callbacks stop this animation before doing anything else.
			IInvestmentView view = mWeakView == null ? null : mWeakView.get();
			if (view != null) {
				view.startRefreshAnim();
			}
		}
		mModel.request(new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					IInvestmentView view = mWeakView == null ? null : mWeakView.get();
					if (view != null) {
						// Stopped before parsing, so the animation ends even when parsing throws.
						view.stopRefreshAnim();
					}
					ResponseEntity responseEntity = getResponse(result);
					if (responseEntity.isSuccess()) {
						JSONArray jsonArray = JSONUtil.getJSONArray(responseEntity.getResult());
						JSONObject jsonObject = null;
						// Either shape yields one object: the single result object, or the first
						// array element, with any later elements ignored.
						if (jsonArray == null) {
							jsonObject = JSONUtil.getJSONObject(responseEntity.getResult());
							if (view != null) {
								view.update(JSONUtil.getJSONObjectStringValue(jsonObject, "videoPath"),
										JSONUtil.getJSONObjectStringValue(jsonObject, "introduction"));
							}
						} else {
							jsonObject = JSONUtil.getJSONObjectByIndex(jsonArray, 0);
							if (view != null) {
								view.update(JSONUtil.getJSONObjectStringValue(jsonObject, "videoPath"),
										JSONUtil.getJSONObjectStringValue(jsonObject, "introduction"));
							}
						}
					}

				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				IInvestmentView view = mWeakView == null ? null : mWeakView.get();
				if (view != null) {
					view.stopRefreshAnim();
				}
				try {
					// When the error carries no network response, reading statusCode throws and
					// the catch shows the timeout or no-network message instead.
					int errorCode = error.networkResponse.statusCode;
					if (errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
						if (view != null) {
							// For 408, the message depends on connectivity: a retry hint when
							// connected, otherwise a no-network hint.
							view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
						}
					} else if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST || errorCode == HttpURLConnection.HTTP_BAD_GATEWAY || errorCode == HttpURLConnection.HTTP_UNAVAILABLE || errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
						if (view != null) {
							view.showToast(R.string.service_not_available);
						}
					} else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_PROXY_AUTH) {
						// 401 and 407 go to the inherited unauthorized() rather than a toast.
						unauthorized();
					} else {
						if (view != null) {
							// Any other status, for example 404, shows the generic
							// unexpected-error message.
							view.showToast(R.string.unexpected_errors);
						}
					}
				} catch (Exception e) {
					if (view != null) {
						view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);

					}
				}

			}

		});
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Outstanding model requests are stopped after the base cleanup.
		mModel.stopAllReuqst();
	}

}
