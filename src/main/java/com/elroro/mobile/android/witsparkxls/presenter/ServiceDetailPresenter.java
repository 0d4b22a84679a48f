/*
 * Fetches one service's detail and its supply data for a class, type and subtype, and sends each
 * result to a generic detail view held through a weak reference. request and requestSupply follow
 * the same path: start the refresh animation, call the model, check the reply envelope, then have
 * startAsynTask parse the result with its own tag and the tab before passing it to update or
 * updateSupply. Envelope errors show the server's text, or call unauthorized() for "401". Volley
 * failures go through showError, and onDestory stops pending model requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.model.IBusinessServiceDetailModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ServiceDetailModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceDetailView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * T only types the stored view reference; the detail result still reaches the view as an Object.
 */
public class ServiceDetailPresenter<T> extends BasePresenter {
	private IBusinessServiceDetailModel mModel;
	private WeakReference<IServiceDetailView<T>> mWeakView;
	/**
	 * Used only as the last argument of the parsing tasks; the model is built from the three ids
	 * alone.
	 */
	private final int TAB;
	/**
	 * view is a raw type here and is stored as IServiceDetailView<T> without a check.
	 */
	public ServiceDetailPresenter(Context context, IServiceDetailView view, int tab, String classid, String typeno, String subtypeno) {
		mModel = new ServiceDetailModel(classid, typeno, subtypeno);
		if (context != null)
			mWeakContext = new WeakReference<Context>(context);

		if (view != null)
			mWeakView = new WeakReference<IServiceDetailView<T>>(view);
		TAB = tab;
		
	}

	public void request() {
		IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
		if (view != null)
			view.startRefreshAnim();
		mModel.request(new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
				ResponseEntity responseEntity = getResponse(response);
				if (responseEntity.isSuccess()) {
					startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_BUSINESS_SERVICE_DETAIL_TAG, new AsynHelper.TaskFinishedListener() {
						@Override
						public void back(Object object) {
							// This callback uses the raw view type, so the untyped parse result
							// can be passed to update without a cast.
							IServiceDetailView view = mWeakView == null ? null : mWeakView.get();
							if (view != null) {
								view.update(object);
								view.stopRefreshAnim();
							}
						}
					}, responseEntity.getResult(),TAB);
				} else {
					if (view != null) {
						view.stopRefreshAnim();
						if (responseEntity.getError().trim().equals("401")) {
							unauthorized();
						} else {
							view.showToast(responseEntity.getError());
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

	public void requestSupply() {
		IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
		if (view != null)
			view.startRefreshAnim();
		mModel.requestSupply(new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
				ResponseEntity responseEntity = getResponse(response);
				// Replaces the envelope's result with the reply's "result" field read as a string,
				// so the supply parser receives that text.
				responseEntity.setResult(JSONUtil.getJSONObjectStringValue(response, "result"));
				if (responseEntity.isSuccess()) {
					startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_SERVICE_SUPPLY_TAG, new AsynHelper.TaskFinishedListener() {
						@Override
						public void back(Object object) {
							IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
							if (view != null) {
								// The parser for this tag must produce a single SupplyEntity, not
								// a list, or this cast throws.
								view.updateSupply((SupplyEntity) object);
								view.stopRefreshAnim();
							}
						}
					}, responseEntity.getResult(),TAB);
				} else {
					if (view != null) {
						view.stopRefreshAnim();
						if (responseEntity.getError().trim().equals("401")) {
							unauthorized();
						} else {
							view.showToast(responseEntity.getError());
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
	 * Only the refresh animation is cleared here, since neither request in this class shows a
	 * progress dialog.
	 */
	private void showError(VolleyError error) {
		try {
			IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
			// A missing HTTP response leaves networkResponse null, and the catch below turns that
			// into the timeout or no-network hint.
			int statusCode = error.networkResponse.statusCode;
			switch (statusCode) {
			// 408: the message depends on whether Utils.isConnected() reports a connection.
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
				// request timeout
				if (view != null) {
					view.stopRefreshAnim();
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
				}
				break;
			case HttpURLConnection.HTTP_BAD_GATEWAY:
			case HttpURLConnection.HTTP_UNAVAILABLE:
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				if (view != null) {
					view.stopRefreshAnim();
					view.showToast(R.string.service_not_available);
				}
				break;
			// 400 shows service_not_available here; 401 and 407 call unauthorized().
			case HttpURLConnection.HTTP_BAD_REQUEST:
				if (view != null) {
					view.stopRefreshAnim();
					view.showToast(R.string.service_not_available);
				}
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
			case HttpURLConnection.HTTP_PROXY_AUTH:
				if (view != null) {
					view.stopRefreshAnim();
					unauthorized();
				}
				break;
			// Any other status, such as 404, shows the generic message.
			default:
				if (view != null) {
					view.stopRefreshAnim();
					view.showToast(R.string.unexpected_errors);
				}
				break;
			}
		} catch (Exception ex) {
			IServiceDetailView<T> view = mWeakView == null ? null : mWeakView.get();
			if (view != null) {
				view.stopRefreshAnim();
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
			}
		}
	}
	
	@Override
	public void onDestory() {
		// Pending model requests are stopped after the base teardown.
		super.onDestory();
		mModel.stopAllReuqst();
	}
}
