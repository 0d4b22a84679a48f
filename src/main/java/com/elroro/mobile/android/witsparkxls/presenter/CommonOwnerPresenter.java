/*
 * Runs a paged list screen for one tab. request asks the model for a page, unpacks the JSON reply
 * through getResponse, passes the result payload to startAsynTask under the common-owner tag, and
 * hands the returned list to the view: it replaces the items on refresh and appends them
 * otherwise. delete removes one item by id through the model and reports success or the error. The
 * view is held only weakly and read again in each callback, so UI calls are skipped once it is
 * gone. currentPage is shared by all list requests: a refresh resets it and each non-empty page
 * advances it.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.ICommonOwnerModel;
import com.elroro.mobile.android.witsparkxls.model.impl.CommonOwnerModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.ICommonOwnerView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 通用展示列表Presenter类
 * 
 */
public class CommonOwnerPresenter<T> extends BasePresenter {
	/**
	 * Smallest page size request will send; a smaller requested size is raised to this value.
	 */
	private final int PAGE_SIZE = 10;// 页面大小
	private final int FIRST_PAGE = 1;// 第一页
	/**
	 * Page sent with the next request. A refresh resets it to FIRST_PAGE, and it moves forward
	 * only after a non-empty page has been delivered, so a failed or empty load asks for the same
	 * page again.
	 */
	private int currentPage = FIRST_PAGE;// 当前页
	private ICommonOwnerModel mModel;
	private WeakReference<ICommonOwnerView<T>> mWeakView;
	/**
	 * Total count reported by the last successful list reply; it stays 0 until one arrives.
	 */
	private int totalCount = 0;
	/**
	 * Passed both to the model constructor and to the parse task, so it selects which list this
	 * presenter serves.
	 */
	private final int TAB;

	public CommonOwnerPresenter(ICommonOwnerView<T> view, int tab) {
		super();
		TAB = tab;
		if (view != null)
			mWeakView = new WeakReference<ICommonOwnerView<T>>(view);
		mModel = new CommonOwnerModel(tab);
	}

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * Stores the context in the inherited mWeakContext, on top of the view-and-tab setup.
	 */
	public CommonOwnerPresenter(Context context, ICommonOwnerView view, int tab) {
		this(view, tab);
		if (context != null)
			mWeakContext = new WeakReference<Context>(context);
	}

	/**
	 * 请求数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 * @param pageSize
	 *            页面大小
	 */
	public void request(final boolean isRefresh, int pageSize) {
		// 设置请求数据集中的个数
		if (pageSize < PAGE_SIZE)
			pageSize = PAGE_SIZE;

		// Because of the raise above, request(true, 5) asks for page 1 with size 10. A refresh
		// also rewinds currentPage and starts the refresh animation before the call goes out.
		if (isRefresh) {
			currentPage = FIRST_PAGE;
			final ICommonOwnerView<T> view = mWeakView == null ? null
					: mWeakView.get();
			if (view != null)
				view.startRefreshAnim();
		}

		mModel.request(currentPage, pageSize, new VolleyUtils.OnFinishedListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject response) {
				final ICommonOwnerView<T> view = mWeakView == null ? null
						: mWeakView.get();
				try {
					ResponseEntity ticketResponse = getResponse(response);
					if (ticketResponse.isSuccess()) {
						totalCount = ticketResponse.getCount();
						
						// An empty result skips parsing and only stops the refresh UI, leaving
						// currentPage unchanged.
						if (ticketResponse.getResult().length() > 0) {

							final ICommonOwnerView<T> finalView = view;
							
							startAsynTask(
									AsynHelper.AsynHelperTag.ANALYSIS_COMMON_OWNER_LIST_TAG,
									new AsynHelper.TaskFinishedListener() {
										@SuppressWarnings({ "unchecked" })
										@Override
										public void back(Object object) {
											// The parsed object is cast to the presenter's item
											// type; a refresh replaces the view's list and a load
											// appends to it.
											List<T> mData = (List<T>) object;
											// 通知界面更新列表项
											if (finalView != null) {
												if (isRefresh) {
													finalView.updateItems(mData);
												} else {
													finalView.loadItems(mData);
												}
											}

											// 数据不为空的话页码加1
											if (mData != null && mData.size() > 0) {
												// Only a non-empty page moves the cursor. For
												// example, after pages 1 and 2 arrive it is 3, and
												// it stays 3 while page 3 keeps coming back empty.
												currentPage++;
											}

											// 更新完毕，停止更新动画
											if (finalView != null)
												finalView.stopRefreshUI();
										}
									}, ticketResponse.getResult(), ticketResponse.getCount(),TAB);

						}else {
							if (view != null)
								view.stopRefreshUI();
						}
					} else {
						if (view != null) {
							view.stopRefreshUI();
							// A "401" error text from the server is treated like HTTP 401 and goes
							// to unauthorized instead of a toast; this happens only while the view
							// is alive.
							if (ticketResponse.getError().trim().equals("401")) {
								unauthorized();
							}else {
								view.showToast(ticketResponse.getError());
							}
						}
					}
				} catch (Exception e) {
					// Any exception while reading the reply or starting the parse ends the refresh
					// UI with the generic error message.
					if (view != null){
						view.stopRefreshUI();
						view.showToast(R.string.unexpected_errors);
					}
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				// Network failures share showError with delete, so it stops both the refresh UI
				// and the progress indicator.
				showError(error);
			}
		});
	}

	public void request(boolean isRefresh) {
		request(isRefresh, PAGE_SIZE);
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 *            要删除的数据id
	 */
	public void delete(final String id) {
		final ICommonOwnerView<T> view = mWeakView == null ? null : mWeakView
				.get();
		if (view != null)
			view.showProgress();
		// Captures the view once, so the anonymous listener holds it strongly and the delete reply
		// goes to the view that started it.
		final ICommonOwnerView deleteView = view;
		mModel.delete(id, new VolleyUtils.OnFinishedListener<String>() {

			@Override
			public void onSuccess(String response) {
				try {
				ResponseEntity deleteResponse = getResponse(JSONUtil
						.getJSONObject(response));
				if (deleteResponse.isSuccess()) {
					if (deleteView != null) {
						deleteView.dismissProgress();
						// The id is passed back so the view knows which item was removed.
						deleteView.onDeleteSuccess(id);
					}
				} else {
					if (deleteView != null) {
						deleteView.dismissProgress();
						if (deleteResponse.getError().trim().equals("401")) {
							unauthorized();
						} else {
							deleteView.showToast(deleteResponse.getError());
						}
					}
				}
				} catch (Exception ex) {
					if (deleteView != null) {
						deleteView.dismissProgress();
						deleteView.showToast(R.string.unexpected_errors);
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
	 * 显示错误信息
	 * 
	 * @param error
	 *            请求错误
	 */
	private void showError(VolleyError error) {
		final ICommonOwnerView<T> view = mWeakView == null ? null : mWeakView
				.get();
		try {
			// A VolleyError without a network response makes this read throw, which lands in the
			// catch below and shows the timeout-or-offline message.
			int code = error.networkResponse.statusCode;
			// 408 gives a timeout or no-network toast, chosen by Utils.isConnected. 400, 500, 502
			// and 503 give service-not-available, 401 and 407 go to unauthorized, and any other
			// code gives the generic error.
			if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				if (view != null) {
					view.stopRefreshUI();
					view.dismissProgress();
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
				}
			}else if (code==HttpURLConnection.HTTP_BAD_REQUEST||code==HttpURLConnection.HTTP_BAD_GATEWAY||code==HttpURLConnection.HTTP_UNAVAILABLE||code==HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (view != null) {
					view.stopRefreshUI();
					view.dismissProgress();
					view.showToast(R.string.service_not_available);
				}
			}else if (code==HttpURLConnection.HTTP_UNAUTHORIZED||code==HttpURLConnection.HTTP_PROXY_AUTH) {
				if (view != null) {
					view.stopRefreshUI();
					view.dismissProgress();
					unauthorized();
				}
			} else {
				if (view != null) {
					view.stopRefreshUI();
					view.dismissProgress();
					view.showToast(R.string.unexpected_errors);
				}
			}
		} catch (Exception e) {
			if (view != null) {
				view.stopRefreshUI();
				view.dismissProgress();
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
			}
		}
	}
	

	@Override
	public void onDestory() {
		// Tells the model to stop its requests before the base teardown runs.
		mModel.stopAllReuqst();
		super.onDestory();
	}

}
