/*
 * Loads pages of appeal articles and deletes single appeals. The listing filter depends on the tab
 * value fixed at construction. Both calls use the inherited volleyUtils, created on first use, and
 * the inherited REQUEST_TAG, so stopAllReuqst targets either one.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IAppealModel;

import org.json.JSONObject;

public class AppealModel extends BaseModel implements IAppealModel {

	/**
	 * Tab code set by the constructor; request builds a URL only for 40, 41 and 42.
	 */
	private int mTab = 0;

	public AppealModel(int tab) {
		mTab = tab;
	}

	@Override
	public void request(int currentPage, int pageSize,
			VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			String url = "";
			// 40 lists every status, 41 adds status=2 and 42 adds status=3; all sort by
			// publishDate, newest first. For example, page 2 with size 10 formats as
			// rows=10&page=2.
			switch (mTab) {
			case 40:
				url = String.format("http://203.0.113.10:8080/zhyq/article/searchAppealPage2App.action?%s&rows=%s&page=%s&sidx=publishDate&sord=desc",
						getAccountParams(), pageSize, currentPage);
				break;
			case 41:
				url = String.format("http://203.0.113.10:8080/zhyq/article/searchAppealPage2App.action?%s&rows=%s&page=%s&status=%s&sidx=publishDate&sord=desc",
						getAccountParams(), pageSize, currentPage, 2);
				break;
			case 42:
				url = String.format("http://203.0.113.10:8080/zhyq/article/searchAppealPage2App.action?%s&rows=%s&page=%s&status=%s&sidx=publishDate&sord=desc",
						getAccountParams(), pageSize, currentPage, 3);
				break;
			}

			volleyUtils.get(JSONObject.class, url, REQUEST_TAG,
					onFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(String id,
			VolleyUtils.OnFinishedListener<String> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			// id is inserted as given, without encoding, and the server's String reply goes to the
			// listener.
			String url = String.format("http://203.0.113.10:8080/zhyq/article/appealDelete.action?%s&id=%s",
					getAccountParams(), id);

			volleyUtils.get(String.class, url, REQUEST_TAG, onFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
