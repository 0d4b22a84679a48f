/*
 * Loads three kinds of home-screen data through the home model and pushes each result into a
 * weakly held view: banner images with their links, notice entries, and a paged list of hall
 * enterprise items. Each request method passes the model an anonymous listener. On success the
 * listener unwraps the reply with getResponse and, only when that reports success, turns the
 * result into view updates. The paged request keeps currentPage between calls: a refresh resets it
 * to the first page, and each non-empty page moves it forward, so load-more calls build on earlier
 * ones.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IHomeModel;
import com.elroro.mobile.android.witsparkxls.model.impl.HomeModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.view.IHomeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页Presenter
 */
public class HomePresenter extends BasePresenter {

	private IHomeModel mModel;
	/**
	 * Held weakly so a pending network callback does not keep a closed screen alive; every
	 * callback re-reads it and skips view work once it is gone.
	 */
	private WeakReference<IHomeView> mWeakView;
	/**
	 * Sent as the page size with every requestAction call.
	 */
	private final int PAGE_SIZE = 10;
	private int position = 0;
	private final int FIRST_PAGE = 1;
	/**
	 * Next page to request: starts at 1, is reset by a refresh and is incremented only after a
	 * non-empty page arrives.
	 */
	private int currentPage = FIRST_PAGE;

	public HomePresenter(IHomeView view) {
		mWeakView = new WeakReference<>(view);
		mModel = new HomeModel();
	}

	/**
	 * Also stores the context weakly in the inherited mWeakContext; a null context leaves that
	 * field untouched.
	 */
	public HomePresenter(Context context, IHomeView view) {
		this(view);
		if (context != null) {
			mWeakContext = new WeakReference<>(context);
		}
	}

	/**
	 * 请求滚动 图片 列表
	 */
	public void requestScrollImage() {
		mModel.requestScrollImage(new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {

				try {
					ResponseEntity responseEntity = getResponse(result);
					if (responseEntity.isSuccess()) {
						// The view is checked before any parsing, so nothing is built when the
						// screen is already gone.
						IHomeView view = mWeakView == null ? null : mWeakView.get();
						if (view == null) {
							return;
						}
						List<String> scrollUrls = new ArrayList<>();
						List<String> actionUrls = new ArrayList<>();
						// The result may hold an array or a single object; a null array sends
						// parsing down the single-object branch.
						JSONArray jsonArray = JSONUtil.getJSONArray(responseEntity.getResult());
						JSONObject jsonObject = null;
						if (jsonArray == null) {
							jsonObject = JSONUtil.getJSONObject(responseEntity.getResult());
							String scrollHeadPortrait = JSONUtil.getJSONObjectStringValue(jsonObject, "path");
							String actionUrl = JSONUtil.getJSONObjectStringValue(jsonObject, "link");
							// A single object is added only when its path is non-empty, while the
							// array branch below adds every entry. Both lists grow together, so
							// index i of scrollUrls pairs with index i of actionUrls; an array of
							// 3 entries gives two lists of 3.
							if (scrollHeadPortrait.length() > 0) {
								scrollUrls.add(scrollHeadPortrait);
								actionUrls.add(actionUrl);
							}
						} else {

							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject = JSONUtil.getJSONObjectByIndex(jsonArray, i);
								String scrollHeadPortrait = JSONUtil.getJSONObjectStringValue(jsonObject, "path");
								String actionUrl = JSONUtil.getJSONObjectStringValue(jsonObject, "link");
								scrollUrls.add(scrollHeadPortrait);
								actionUrls.add(actionUrl);
							}

						}
						// The view receives the lists even when they are empty, as in the
						// single-object case with an empty path.
						view.updateScrollImage(scrollUrls, actionUrls);

					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailed(VolleyError error) {
			}

		});

	}

	/** 请求热管公告 */
	public void requestHot() {
		mModel.requestHot(new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					IHomeView view = mWeakView == null ? null : mWeakView.get();
					// Uses the getResponse overload keyed with "notice".
					ResponseEntity responseEntity = getResponse(result, "notice");
					if (responseEntity.isSuccess()) {
						JSONArray jsonArray = JSONUtil.getJSONArray(responseEntity.getResult());
						JSONObject jsonObject = null;
						// A single object is wrapped in a new one-element array, so view.update
						// always receives an array.
						if (jsonArray == null) {
							jsonArray = new JSONArray();
							jsonObject = JSONUtil.getJSONObject(responseEntity.getResult());
							jsonArray.put(jsonObject);
						}
						if (view != null) {
							view.update(jsonArray);
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(VolleyError error) {
			}

		});
	}

	public void requestAction(final boolean isRefresh) {
		if (isRefresh) {
			// Resetting before the request means a refresh always asks for page 1.
			currentPage = FIRST_PAGE;
		}
		{
			// The animation starts before the request, and the failure, unsuccessful-reply,
			// exception and parse-finished paths below each stop it.
			final IHomeView view = mWeakView == null ? null : mWeakView.get();
			if (view != null) {
				view.startActionAnim();
			}
		}
		mModel.requestAction(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				// Captured when the reply arrives and reused inside the async task callback.
				final IHomeView view = mWeakView == null ? null : mWeakView.get();
				try {
					ResponseEntity responseEntity = getResponse(result);
					if (responseEntity.isSuccess()) {

						{
							// The list is parsed in an async task tagged for hall enterprise
							// lists; it receives the raw result, the reply count and 0, and back()
							// gets the parsed list.
							startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_HALL_ENTERPRISE_LIST_TAG, new AsynHelper.TaskFinishedListener() {

								@SuppressWarnings("unchecked")
								@Override
								public void back(Object result) {
									List<HallEnterpriseEntity> mData = (List<HallEnterpriseEntity>) result;
									if (view != null) {
										// A refresh calls updateAction, while a load-more call
										// uses loadAction.
										if (isRefresh) {
											view.updateAction(mData);
										} else {
											view.loadAction(mData);
										}
									}
									// The page advances only on a non-empty result. For example, a
									// refresh returning 10 items moves currentPage to 2; if the
									// next load-more returns 0 items it stays 2, and the following
									// call asks for page 2 again.
									if (mData != null && mData.size() > 0) {
										currentPage++;
									}
									if (view != null) {
										view.stopActionAnim();
									}
								}
							}, responseEntity.getResult(), responseEntity.getCount(), 0);
						}

					} else {
						if (view != null) {
							view.stopActionAnim();
						}
					}
				} catch (Exception e) {
					if (view != null) {
						view.stopActionAnim();
					}
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				final IHomeView view = mWeakView == null ? null : mWeakView.get();
				if (view != null) {
					view.stopActionAnim();
				}
			}

		});

	}

}
