/*
 * Requests app version information through the main model and passes the resulting object to a
 * weakly held view. Failed requests are ignored, and onDestory stops the model's pending requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IMainModel;
import com.elroro.mobile.android.witsparkxls.model.impl.MainModel;
import com.elroro.mobile.android.witsparkxls.view.IMainView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 主页面Presenter
 */
public class MainPresenter extends BasePresenter {

	private IMainModel mModel;
	private WeakReference<IMainView> mWeakView;

	public MainPresenter(Context context, IMainView view) {
		// A null context or view leaves its weak reference unset, so callbacks then skip the view.
		mModel = new MainModel();
		if (context != null) {
			mWeakContext = new WeakReference<>(context);
		}
		if (view != null) {
			mWeakView = new WeakReference<>(view);
		}
	}

	/**
	 * 请求版本更新
	 */
	public void requestVersion() {
		mModel.requestVersion(new VolleyUtils.OnFinishedListener<JSONObject>() {

			@Override
			public void onSuccess(JSONObject result) {
				IMainView view = mWeakView == null ? null : mWeakView.get();
				// Uses the getResponse overload keyed with "appversioninfo"; only a successful
				// reply reaches the view.
				ResponseEntity responseEntity = getResponse(result, "appversioninfo");
				if (responseEntity.isSuccess()) {
					JSONObject jsonObject = JSONUtil.getJSONObject(responseEntity.getResult());
					if (view != null) {
						view.updateVersion(jsonObject);
					}
				}
			}

			@Override
			public void onFailed(VolleyError error) {
			}
		});
	}

	@Override
	public void onDestory() {
		super.onDestory();
		mModel.stopAllReuqst();
	}

}
