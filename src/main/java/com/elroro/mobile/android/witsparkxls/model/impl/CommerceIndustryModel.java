/*
 * Requests the first supplier record with filter.categoryLeftLike=2050 (page 1, one row) and
 * passes the JSONObject to the listener. The GET is sent with a null tag instead of REQUEST_TAG.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.ICommerceIndustryModel;

import org.json.JSONObject;

public class CommerceIndustryModel extends BaseModel implements
		ICommerceIndustryModel {

	@Override
	public void request(VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
		if (volleyUtils == null) {
			volleyUtils = new VolleyUtils();
		}

		try {
			String url = String.format("http://203.0.113.10:8080/zhyq/supplier/listApp.action?%s&filter.categoryLeftLike=%s&page=1&rows=1",
					getAccountParams(), "2050");

			volleyUtils.get(JSONObject.class, url, null, onFinishedListener);
		} catch (Exception e) {
		}

	}

}
