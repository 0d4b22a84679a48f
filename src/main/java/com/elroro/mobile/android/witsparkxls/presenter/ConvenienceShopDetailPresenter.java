/*
 * Loads detail data for the item whose id is fixed into the model, through two kinds of request.
 * requestType fetches the service types under a parent value, and request pages through the items
 * of a chosen type. Both unpack the reply through getResponse, parse the result payload with
 * startAsynTask under their own tag, and push the parsed list to the view. Both send network
 * failures to showError, which maps the HTTP status to a toast. The view is held weakly and read
 * again inside each parse callback, and currentPage is used only by request.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.model.IConvenienceShopDetailModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ConvenienceShopDetailModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IConvenienceShopDetailView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ConvenienceShopDetailPresenter
 * @Description: 便民服务详情Presenter类
 * 
 */
public class ConvenienceShopDetailPresenter extends BasePresenter {
	private final int PAGE_SIZE = 10;// 页面大小
	private final int FIRST_PAGE = 1;// 第一页
	/**
	 * Page for the next request call; requestType neither reads nor changes it.
	 */
	private int currentPage = FIRST_PAGE;// 当前页
	private IConvenienceShopDetailModel mModel;
	private WeakReference<IConvenienceShopDetailView> mWeakView;

	public ConvenienceShopDetailPresenter(Context context,
			IConvenienceShopDetailView view, String id) {
		super();
		// The id goes into the model here, so one presenter instance serves a single item.
		mModel = new ConvenienceShopDetailModel(id);
		if (view != null)
			mWeakView = new WeakReference<IConvenienceShopDetailView>(view);
		if (context != null)
			mWeakContext = new WeakReference<Context>(context);
	}

	/**
	 * 请求服务类型
	 * 
	 * @param parerentValue
	 *            父类型值
	 */
	public void requestType(final String parerentValue) {
		final IConvenienceShopDetailView view = mWeakView == null ? null
				: mWeakView.get();
		if (view != null) {
			// The refresh animation starts on every type request, not only on refreshes.
			view.startRefreshAnim();
		}
		mModel.requestType(parerentValue, new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				final IConvenienceShopDetailView view = mWeakView == null ? null
						: mWeakView.get();
				try {
					ResponseEntity ticketResponse = getResponse(response);
					if (ticketResponse.isSuccess()) {
						// Parsed with the reply's count but without a tab; the callback below only
						// hands the types to the view and does not call stopRefreshAnim.
						startAsynTask(
								AsynHelper.AsynHelperTag.ANALYSIS_SERVICE_TYPE_TAG,
								new AsynHelper.TaskFinishedListener() {
									@Override
									public void back(Object object) {
										// The view is read again when parsing completes rather
										// than reused from the reply, so a view collected in
										// between receives nothing.
										final IConvenienceShopDetailView view = mWeakView == null ? null
												: mWeakView.get();
										List<ServiceTypeEntity> mData = (List<ServiceTypeEntity>) object;
										if (view != null) {
											// parerentValue is passed back with the list so the
											// view can tell which parent these types belong to.
											view.updateTypes(parerentValue, mData);
										}
									}
								}, ticketResponse.getResult(),
								ticketResponse.getCount());
					}else {
						if (view != null) {
							view.stopRefreshAnim();
							// A "401" error text goes to unauthorized instead of a toast, only
							// while the view is alive.
							if (ticketResponse.getError().trim().equals("401")) {
								unauthorized();
							}else {
								view.showToast(ticketResponse.getError());
							}
						}
					}
				} catch (Exception e) {
					if (view != null){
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
	 * 请求数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 * @param type
	 *            类型
	 */
	public void request(final boolean isRefresh, String type) {
		// A refresh rewinds to page 1 and starts the animation; a load-more call keeps the current
		// page.
		if (isRefresh) {
			currentPage = FIRST_PAGE;
			final IConvenienceShopDetailView view = mWeakView == null ? null
					: mWeakView.get();
			if (view != null)
				view.startRefreshAnim();
		}
		mModel.request(type, currentPage, PAGE_SIZE,
				new VolleyUtils.OnFinishedListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						final IConvenienceShopDetailView view = mWeakView == null ? null
								: mWeakView.get();
						try {
							ResponseEntity ticketResponse = getResponse(response);
							if (ticketResponse.isSuccess()) {
								startAsynTask(
										AsynHelper.AsynHelperTag.ANALYSIS_CONVENIENCE_SHOP_DETAIL_TAG,
										new AsynHelper.TaskFinishedListener() {
											@Override
											public void back(Object object) {
												final IConvenienceShopDetailView view = mWeakView == null ? null
														: mWeakView.get();
												// Unchecked cast of the parsed object; a refresh
												// replaces the view's list, otherwise the page is
												// appended.
												List<RestuarantServiceEntity> mData = (List<RestuarantServiceEntity>) object;
												if (view != null) {
													if (isRefresh) {
														view.updateItems(mData);
													} else {
														view.loadItems(mData);
													}
												}
												// An empty or null page leaves currentPage alone, so
												// the next load-more asks for the same page. For
												// example, after a refresh and one load-more both
												// return data, the cursor is 3.
												if (mData != null && mData.size() > 0) {
													currentPage++;
												}
												
												if (view != null)
													view.stopRefreshAnim();
											}
										}, ticketResponse.getResult(),
										ticketResponse.getCount());
							} else {
								if (view != null) {
									view.stopRefreshAnim();
									if (ticketResponse.getError().trim().equals("401")) {
										unauthorized();
									}else {
										view.showToast(ticketResponse.getError());
									}
								}
							}
						} catch (Exception e) {
							// Any exception while unpacking the reply or starting the parse stops
							// the animation and shows the generic error.
							if (view != null){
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
	 * 显示错误信息
	 * 
	 * @param error
	 *            请求错误
	 */
	private void showError(VolleyError error) {
		final IConvenienceShopDetailView view = mWeakView == null ? null : mWeakView.get();
		try {
			// A VolleyError without a network response makes this read throw, so the catch shows
			// the timeout-or-offline toast chosen by Utils.isConnected.
			int code = error.networkResponse.statusCode;
			// 408 gives the timeout-or-offline toast, 400/500/502/503 the service-not-available
			// toast, 401/407 go to unauthorized even without a view, and other codes give the
			// generic error. Each branch stops the refresh animation first.
			if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
				if (view != null)
					view.stopRefreshAnim();
				if (view != null)
					view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
			}else if (code==HttpURLConnection.HTTP_BAD_REQUEST||code==HttpURLConnection.HTTP_BAD_GATEWAY||code==HttpURLConnection.HTTP_UNAVAILABLE||code==HttpURLConnection.HTTP_INTERNAL_ERROR) {
				if (view != null)
					view.stopRefreshAnim();
				if (view != null)
					view.showToast(R.string.service_not_available);
			}else if (code==HttpURLConnection.HTTP_UNAUTHORIZED||code==HttpURLConnection.HTTP_PROXY_AUTH) {
				if (view != null)
					view.stopRefreshAnim();
				unauthorized();
			} else {
				if (view != null)
					view.stopRefreshAnim();
				if (view != null)
					view.showToast(R.string.unexpected_errors);
			}
		} catch (Exception e) {
			if (view != null)
				view.stopRefreshAnim();
			if (view != null)
				view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
		}
	}

	@Override
	public void onDestory() {
		// The base teardown runs first, then the model is asked to stop its requests.
		super.onDestory();
		mModel.stopAllReuqst();
	}
}
