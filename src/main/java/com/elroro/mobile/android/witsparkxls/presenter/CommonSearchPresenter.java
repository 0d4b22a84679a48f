/*
 * Runs a paged keyword search for one tab. request sends the keywords and the current page to the
 * model, picks a parse tag from the tab, and hands the reply's result to startAsynTask. The parsed
 * object then goes to the view, replacing the list on refresh and appending a page otherwise.
 * Failures are mapped from the HTTP status to toasts inline. The view is held weakly and read
 * again when each reply arrives, and currentPage carries over between successive calls.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.ICommonSearchModel;
import com.elroro.mobile.android.witsparkxls.model.impl.CommonSearchModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.ICommonSearchView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 
 * @ClassName: CommonSearchPresenter
 * @Description: 通用搜索Presenter类
 * 
 */
public class CommonSearchPresenter extends BasePresenter {
	private final int PAGE_SIZE = 10;// 页面大小
	private final int FIRST_PAGE = 1;// 第一页
	/**
	 * Reset to FIRST_PAGE on refresh and advanced as described where the parse result arrives.
	 */
	private int currentPage = FIRST_PAGE;// 当前页
	private ICommonSearchModel mModel;
	private WeakReference<ICommonSearchView> mWeakView;
	/**
	 * Chooses the model and the parse tag, and is also passed to the parse task.
	 */
	private final int TAB;

	public CommonSearchPresenter(ICommonSearchView view, int tab) {
		super();
		if (view != null)
			mWeakView = new WeakReference<ICommonSearchView>(view);
		mModel = new CommonSearchModel(tab);
		TAB = tab;
	}

	public CommonSearchPresenter(Context context, ICommonSearchView view,
			int tab) {
		this(view, tab);
		if (context != null)
			mWeakContext = new WeakReference<Context>(context);
	}

	/**
	 * 请求数据
	 * 
	 * @param isRefresh
	 *            是否刷新
	 * @param keywords
	 *            搜索关键字
	 */
	public void request(final boolean isRefresh, String keywords) {
		// Only a refresh shows the progress indicator and rewinds to page 1; a load-more call
		// reuses currentPage as it stands.
		final ICommonSearchView view = mWeakView == null ? null : mWeakView.get();
		if (isRefresh) {
			if (view != null)
				view.showProgress();
			currentPage = FIRST_PAGE;
		}
		mModel.request(keywords, currentPage, PAGE_SIZE,
				new VolleyUtils.OnFinishedListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject response) {
						final ICommonSearchView view = mWeakView == null ? null
								: mWeakView.get();
						try {
							// 根据类型选择解析任务
							AsynHelper.AsynHelperTag mTag;
							// Tab to tag: 24 and 48 each have their own tag, 101 to 104 share one,
							// and every other tab falls to the default tag.
							switch (TAB) {
							case 24:
								mTag = AsynHelper.AsynHelperTag.ANALYSIS_ENTERPRISE_INTRODUCTION_LIST_TAG;
								break;
							case 48:
								mTag = AsynHelper.AsynHelperTag.ANALYSIS_MESSAGE_LIST_TAG;
								break;
							case 101:
							case 102:
							case 103:
							case 104:
								mTag = AsynHelper.AsynHelperTag.ANALYSIS_SERVICE_SUPPLY_TAG;
								break;
							default:
								mTag = AsynHelper.AsynHelperTag.ANALYSIS_HALL_ENTERPRISE_LIST_TAG;
								break;
							}
							ResponseEntity ticketResponse = getResponse(response);
							if (ticketResponse.isSuccess()) {

								final ICommonSearchView finalView = view;
								// The tag is copied into a local for the inner listener. Every
								// parsed result ends with dismissProgress, whether the view
								// refreshed or appended.
								AsynHelper.AsynHelperTag finalMTag = mTag;
								startAsynTask(finalMTag,
										new AsynHelper.TaskFinishedListener() {
											@Override
											public void back(Object object) {
												// 通知界面更新列表项
												if (finalView != null) {
													if (isRefresh) {
														finalView.updateItems(object);
													} else {
														finalView.loadItems(object);
													}
												}
												// 数据不为空的话页码加1
												if (object != null) {
													currentPage++;
												}
												if (finalView != null)
													finalView.dismissProgress();
											}
										}, ticketResponse.getResult(),
										ticketResponse.getCount(), TAB);
							} else {
								if (view != null) {
									view.dismissProgress();
									// A "401" error text routes to unauthorized instead of a
									// toast, but only while the view still exists.
									if (ticketResponse.getError().trim().equals("401")) {
										unauthorized();
									}else {
										view.showToast(ticketResponse.getError());
									}
								}
							}
						} catch (Exception e) {
							if (view != null){
								view.dismissProgress();
								view.showToast(R.string.unexpected_errors);
							}
						}
					}

					@Override
					public void onFailed(VolleyError error) {
						final ICommonSearchView view = mWeakView == null ? null
								: mWeakView.get();
						try {
							// Without a network response this read throws and the catch shows the
							// timeout-or-offline toast. The status codes fall into groups: 408,
							// then 400/500/502/503, then 401/407, then everything else.
							int code = error.networkResponse.statusCode;
							if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
								if (view != null)
									view.dismissProgress();
								if (view != null)
									view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
							}else if (code==HttpURLConnection.HTTP_BAD_REQUEST||code==HttpURLConnection.HTTP_BAD_GATEWAY||code==HttpURLConnection.HTTP_UNAVAILABLE||code==HttpURLConnection.HTTP_INTERNAL_ERROR) {
								if (view != null)
									view.dismissProgress();
								if (view != null)
									view.showToast(R.string.service_not_available);
							}else if (code==HttpURLConnection.HTTP_UNAUTHORIZED||code==HttpURLConnection.HTTP_PROXY_AUTH) {
								if (view != null)
									view.dismissProgress();
								// Unlike the other branches, this call runs even when the view is
								// gone.
								unauthorized();
							} else {
								if (view != null)
									view.dismissProgress();
								if (view != null)
									view.showToast(R.string.unexpected_errors);
							}
						} catch (Exception e) {
							if (view != null)
								view.dismissProgress();
							if (view != null)
								view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
						}
					}
				});
	}

	@Override
	public void onDestory() {
		// The base teardown runs before the model is told to stop its requests.
		super.onDestory();
		mModel.stopAllReuqst();
	}
}
