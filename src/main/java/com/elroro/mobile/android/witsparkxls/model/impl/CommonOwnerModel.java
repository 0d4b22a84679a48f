/*
 * Lists top-up records page by page; the tab value given to the constructor picks the payStatus
 * filter. The class declares its own volleyUtils, preferences and REQUEST_TAG, which hide the
 * BaseModel fields of the same names. It overrides stopAllReuqst to cancel under this private tag.
 * getAccountParams still reads the inherited preferences, which open the same "WitsPark" file.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import android.content.SharedPreferences;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.ICommonOwnerModel;

import java.util.UUID;

import org.json.JSONObject;

public class CommonOwnerModel extends BaseModel implements ICommonOwnerModel {

	private VolleyUtils volleyUtils;
	/**
	 * Fixed tab code; request maps 36, 37, 38 and 39 to a payStatus value.
	 */
	private final int TAB;

	private SharedPreferences preferences;

	private final String REQUEST_TAG = UUID.randomUUID().toString()
			.replace("-", "");

	public CommonOwnerModel(int tab) {
		TAB = tab;

		preferences = WitsParkApplication
				.getInstance()
				.getApplicationContext()
				.getSharedPreferences("WitsPark", 0);
	}

	@Override
	public void request(int currentPage, int pageSize,
			VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			String url = "";
			// the tab selects the top-up pay status to list
			switch (TAB) {
			// 36 sends payStatus=2, 37 sends 1, 38 sends 0 and 39 sends -1. Each sorts by
			// updatedDate, newest first, and puts page before rows in the query.
			case 36:
				url = String.format("http://203.0.113.10:8080/zhyq/topUp/listApp.action?%s&filter.payStatus=%s&page=%s&rows=%s&sidx=updatedDate&sord=desc",
						getAccountParams(), "2", currentPage, pageSize);
				break;
			case 37:
				url = String.format("http://203.0.113.10:8080/zhyq/topUp/listApp.action?%s&filter.payStatus=%s&page=%s&rows=%s&sidx=updatedDate&sord=desc",
						getAccountParams(), "1", currentPage, pageSize);
				break;
			case 38:
				url = String.format("http://203.0.113.10:8080/zhyq/topUp/listApp.action?%s&filter.payStatus=%s&page=%s&rows=%s&sidx=updatedDate&sord=desc",
						getAccountParams(), "0", currentPage, pageSize);
				break;
			case 39:
				url = String.format("http://203.0.113.10:8080/zhyq/topUp/listApp.action?%s&filter.payStatus=%s&page=%s&rows=%s&sidx=updatedDate&sord=desc",
						getAccountParams(), "-1", currentPage, pageSize);
				break;
			}
			// The whole formatted URL, account parameters included, is passed through
			// ConvertUtil.urlEncoder before it is sent.
			url = ConvertUtil.urlEncoder(url);
			volleyUtils.get(JSONObject.class, url, REQUEST_TAG,
					onFinishedListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(String id,
			VolleyUtils.OnFinishedListener<String> onFinishedListener) {
	}

	@Override
	public void stopAllReuqst() {
		SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
	}

}
