/*
 * Fetches the version record for the Android app: requestVersion sends a GET for context number
 * APP-VERSION-ANDROID and passes the JSONObject to the listener. The class declares its own
 * volleyUtils, REQUEST_TAG and preferences, which hide the BaseModel fields of the same names. It
 * overrides stopAllReuqst so that cancelling uses this private tag.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import android.content.SharedPreferences;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.IAboutModel;

import java.util.UUID;

import org.json.JSONObject;

public class AboutModel extends BaseModel implements IAboutModel {

	/**
	 * Created by the first requestVersion call and reused by later calls.
	 */
	private VolleyUtils volleyUtils;
	private final String REQUEST_TAG = UUID.randomUUID().toString().replace("-", "");

	private SharedPreferences preferences;

	public AboutModel() {
		preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", 0);
	}

	@Override
	public void requestVersion(VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			String url = String.format("http://203.0.113.10:8080/zhyq/sysContext/getByContextNoApp.action?%s&filter.contextNo=APP-VERSION-ANDROID",
					getAccountParams());

			// The request is sent with a null tag instead of REQUEST_TAG.
			volleyUtils.get(JSONObject.class, url, null,
					onFinishedListener);
		} catch (Exception e) {
		}

	}

	@Override
	public void stopAllReuqst() {
		SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
	}

}
