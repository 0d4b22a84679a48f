package com.elroro.mobile.android.witsparkxls.async;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;

/**
 * The app's one Volley request queue; requests are cancelled by tag with cancelAll.
 */
public class SingleRequestQueue {

	private static RequestQueue queue;

	public static synchronized RequestQueue getInstance() {
		if (queue == null) {
			queue = Volley.newRequestQueue(WitsParkApplication.getInstance().getApplicationContext());
		}
		return queue;
	}
}
