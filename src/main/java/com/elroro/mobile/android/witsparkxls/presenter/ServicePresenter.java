/*
 * Searches a paged list of service supplies by name and loads lists of service types under a
 * parent value, sending results to a view held through a weak reference. request fetches page
 * currentPage of 20 rows, parses the reply through startAsynTask, then replaces or appends the
 * view's items, moving to the next page only after a non-empty page. requestType resets paging and
 * returns the parsed types together with the parent value they belong to. Envelope errors,
 * exceptions and Volley failures stop the refresh animation and show a message or call
 * unauthorized(); onDestory stops pending model requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.model.IServiceModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ServiceModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class ServicePresenter extends BasePresenter {
	private IServiceModel mModel;
	private WeakReference<IServiceView> mWeakView;
	private final int PAGE_SIZE = 20;
	private final int FIRST_PAGE = 1;
	/**
	 * Shared by request and requestType: a refresh or a type load sets it back to 1, and each
	 * non-empty supply page raises it by one.
	 */
	private int currentPage = FIRST_PAGE;
	public ServicePresenter(Context context, IServiceView view) {
		mModel = new ServiceModel();
		if (view != null)
			mWeakView = new WeakReference<IServiceView>(view);
		
		if (context != null)
			mWeakContext = new WeakReference<Context>(context);
	}

	/**
	 * currentPage does not depend on name, so a new search term needs isRefresh true; otherwise
	 * its first request asks for the page reached under the previous term.
	 */
	public void request(final boolean isRefresh, String name) {
		if (isRefresh) {
			currentPage = FIRST_PAGE;
			IServiceView view = (mWeakView == null ? null : mWeakView.get());
			if (view != null)
				view.startRefreshAnim();
		}
		mModel.request(currentPage, PAGE_SIZE,name, new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				IServiceView view = (mWeakView == null ? null : mWeakView.get());
				try {
					ResponseEntity responseEntity = getResponse(response);
					if (responseEntity.isSuccess()) {
						// Supply parsing gets true as its last argument, not a tab as in the other
						// presenters.
						startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_SERVICE_SUPPLY_TAG, new AsynHelper.TaskFinishedListener() {
							@Override
							public void back(Object object) {
								IServiceView view = (mWeakView == null ? null : mWeakView.get());
								@SuppressWarnings("unchecked")
								List<SupplyEntity> mData = (List<SupplyEntity>) object;
								if (view != null) {
									// A refresh replaces the list; otherwise the new page is
									// appended.
									if (isRefresh) {
										view.updateItems(mData);
									} else {
										view.loadItems(mData);
									}
								}
								// For example, a full page of 20 rows on page 1 moves currentPage
								// to 2, while an empty reply leaves it unchanged.
								if (mData != null && mData.size() > 0)
									currentPage = currentPage + 1;
								if (view != null)
									view.stopRefreshAnim();
							}
						}, responseEntity.getResult(), true);
					} else {
						if (view != null) {
							view.stopRefreshAnim();
							// The text "401" in the envelope means the login has expired;
							// unauthorized() is reached only while the view exists.
							if (responseEntity.getError().trim().equals("401")) {
								unauthorized();
							} else {
								view.showToast(responseEntity.getError());
							}
						}
					}
				} catch (Exception ex) {
					if (view != null) {
						view.stopRefreshAnim();
						view.showToast(R.string.unexpected_errors);
					}
				}

			}

			@Override
			public void onFailed(VolleyError error) {
				showError(error);
			}

		});
		
	}

	
	public void requestType(final String parerentValue) {
		// Resetting here means that a following request(false, name) starts again at page 1.
		currentPage = FIRST_PAGE;
		IServiceView view = mWeakView == null ? null : mWeakView.get();
		if (view != null)
			view.startRefreshAnim();
		mModel.requestType(parerentValue, new VolleyUtils.OnFinishedListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				IServiceView view = (mWeakView == null ? null : mWeakView.get());
				try {
					ResponseEntity responseEntity = getResponse(response);
					if (responseEntity.isSuccess()) {
						startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_SERVICE_TYPE_TAG, new AsynHelper.TaskFinishedListener() {
							@Override
							public void back(Object object) {
								IServiceView view = (mWeakView == null ? null : mWeakView.get());
								@SuppressWarnings("unchecked")
								List<ServiceTypeEntity> mData = (List<ServiceTypeEntity>) object;
								if (view != null) {
									view.stopRefreshAnim();
									// The parent value is passed back so the view can attach the
									// types to the level they were requested for.
									view.updateTypes(parerentValue, mData);
								}
							}
						}, responseEntity.getResult(), responseEntity.getCount());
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
				} catch (Exception ex) {
					if (view != null) {
						view.stopRefreshAnim();
						view.showToast(R.string.unexpected_errors);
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
	 * Maps a failed request's HTTP status to a message; only the refresh animation is cleared,
	 * because this class shows no progress dialog.
	 */
	private void showError(VolleyError error) {
		try {
			IServiceView view = ( mWeakView== null?null: mWeakView.get());
			// With no HTTP response, networkResponse is null and the catch below shows the timeout
			// or no-network hint.
			int statusCode = error.networkResponse.statusCode;
			switch (statusCode) {
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
				//request timeout
				if (view != null)
					view.stopRefreshAnim();
				if (view != null)
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
				break;
			// 502, 400, 503 and 500 share the service-unavailable message.
			case HttpURLConnection.HTTP_BAD_GATEWAY:
			case HttpURLConnection.HTTP_BAD_REQUEST:
			case HttpURLConnection.HTTP_UNAVAILABLE:
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				if (view != null)
					view.stopRefreshAnim();
				if (view != null)
					view.showToast(R.string.service_not_available);
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
			case HttpURLConnection.HTTP_PROXY_AUTH:
				if (view != null)
					view.stopRefreshAnim();
				// Unlike the other branches, this call does not depend on the view still being
				// alive.
				unauthorized();
				break;
			// Any other status shows the generic message.
			default:
				if (view != null)
					view.stopRefreshAnim();
				if (view != null)
					view.showToast(R.string.unexpected_errors);
				break;
			}
		} catch (Exception ex) {
			IServiceView view = ( mWeakView== null?null: mWeakView.get());
			if (view != null)
				view.stopRefreshAnim();
			if (view != null)
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
		}
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
		// Pending model requests are stopped after the base teardown.
		mModel.stopAllReuqst();
	}
}
