/*
 * Loads a paged list of repair records for one tab and deletes single records, sending the results
 * to a view that is held only through a weak reference. request asks the model for page
 * currentPage of PAGE_SIZE rows. A successful reply is parsed by startAsynTask with
 * ANALYSIS_REPAIR_LIST_TAG and the tab, and the parsed list then replaces or extends the view's
 * items. requestDel shows progress and, on success, tells the view which position to remove.
 * Server errors, exceptions and Volley failures clear the view's loading state and then show a
 * message or call unauthorized(); onDestory stops pending model requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.RepairEntity;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IRepairServiceModel;
import com.elroro.mobile.android.witsparkxls.model.impl.RepairServiceModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IRepairServiceView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class RepairServicePresenter extends BasePresenter {
	private IRepairServiceModel mModel;
	private WeakReference<IRepairServiceView> mWeakView;
	/**
	 * Tab index, given both to the model and, as the last argument, to the list-parsing task.
	 */
	private final int TAB;
	private final int PAGE_SIZE = 10;
	private final int FIRST_PAGE = 1;
	/**
	 * Next page to fetch. It is reset to FIRST_PAGE on refresh and moves forward only after a
	 * non-empty page, so an empty page is asked for again on the next load-more.
	 */
	private int currentPage = FIRST_PAGE;
	public RepairServicePresenter(Context context, IRepairServiceView view, int tab) {
		TAB = tab;
		mModel = new RepairServiceModel(tab);
		if (context != null)
			mWeakContext = new WeakReference<Context>(context);

		if (view != null)
			mWeakView = new WeakReference<IRepairServiceView>(view);
	}

	@Override
	public void onDestory() {
		super.onDestory();
		// Runs after the base teardown; outstanding model requests are stopped here.
		mModel.stopAllReuqst();
	}

	public void request(final boolean isRefresh) {
		// A refresh restarts from page 1 before the request is sent, so the model is asked for
		// page 1 with 10 rows.
		if (isRefresh) {
			currentPage = FIRST_PAGE;
			IRepairServiceView view = (mWeakView == null ? null : mWeakView.get());
			if (view != null)
				view.startRefreshAnim();
		}
		mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				// The view is read again inside the callback because it may have been collected
				// between the request and the reply.
				IRepairServiceView view = (mWeakView == null ? null : mWeakView.get());
				try {
					ResponseEntity responseEntity = getResponse(response);
					if (responseEntity.isSuccess()) {
						// The parsed result comes back to back() as a plain Object and is cast
						// there to List<RepairEntity>.
						startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_REPAIR_LIST_TAG, new AsynHelper.TaskFinishedListener() {
							@Override
							public void back(Object object) {
								IRepairServiceView view = (mWeakView == null ? null : mWeakView.get());
								@SuppressWarnings("unchecked")
								List<RepairEntity> mData = (List<RepairEntity>) object;
								if (view != null) {
									// A refresh replaces the shown list; a load-more appends to
									// it.
									if (isRefresh) {
										view.updateItems(mData);
									} else {
										view.loadItems(mData);
									}
								}
								// For example, after page 1 returns 10 rows currentPage becomes 2;
								// if page 2 returns no rows it stays 2.
								if (mData != null && mData.size() > 0)
									currentPage = currentPage + 1;
								if (view != null)
									view.stopRefreshAnim();
							}
						}, responseEntity.getResult(), TAB);
					} else {
						if (view != null) {
							view.stopRefreshAnim();
							// The server reports an expired login as the error text "401"; any
							// other text is shown as it is. If the view is gone, neither happens.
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

	public void requestDel(String id, final int position) {
		// Progress is shown before the call and dismissed on every reply path where the view still
		// exists.
		IRepairServiceView view = mWeakView == null ? null : mWeakView.get();
		if (view != null)
			view.showProgress();
		mModel.requestDel(id, new VolleyUtils.OnFinishedListener<String>() {

			@Override
			public void onSuccess(String response) {
				IRepairServiceView view = mWeakView == null ? null : mWeakView.get();
				try {
				// The string reply is turned into a JSONObject first, so the same envelope check
				// as the list request can be used.
				ResponseEntity responseEntity = getResponse(JSONUtil.getJSONObject(response));
				if (responseEntity.isSuccess()) {
					if (view != null) {
						view.dismissProgress();
						// position is returned unchanged, so it must still point at the row the id
						// came from.
						view.delete(position);
					}
				} else {
					if (view != null) {
						view.dismissProgress();
						if (responseEntity.getError().trim().equals("401")) {
							unauthorized();
						} else {
							view.showToast(responseEntity.getError());
						}
					}
				}
				} catch (Exception ex) {
					if (view != null) {
						view.dismissProgress();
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
	 * Maps a failed request's HTTP status to a message. It clears both the refresh animation and
	 * the progress dialog because list loads and deletions share this handler.
	 */
	private void showError(VolleyError error) {
		try {
			IRepairServiceView view = (mWeakView == null ? null : mWeakView.get());
			// When Volley has no HTTP response, networkResponse is null; the catch below then
			// shows the timeout or no-network hint.
			int statusCode = error.networkResponse.statusCode;
			switch (statusCode) {
			case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
				// request timeout
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
				}
				break;
			// 502, 400, 503 and 500 all show the same service-unavailable message.
			case HttpURLConnection.HTTP_BAD_GATEWAY:
			case HttpURLConnection.HTTP_BAD_REQUEST:
			case HttpURLConnection.HTTP_UNAVAILABLE:
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					view.showToast(R.string.service_not_available);
				}
				break;
			// 401 and 407 are treated as a lost login; unauthorized() runs only while the view is
			// alive.
			case HttpURLConnection.HTTP_UNAUTHORIZED:
			case HttpURLConnection.HTTP_PROXY_AUTH:
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					unauthorized();
				}
				break;
			default:
				if (view != null) {
					view.stopRefreshAnim();
					view.dismissProgress();
					view.showToast(R.string.unexpected_errors);
				}
				break;
			}
		} catch (Exception ex) {
			IRepairServiceView view = (mWeakView == null ? null : mWeakView.get());
			if (view != null) {
				view.stopRefreshAnim();
				view.dismissProgress();
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
			}
		}
	}
}
