package com.elroro.mobile.android.witsparkxls.async;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley requests on the app's queue, tagged so a model can cancel its own. The reply is read as
 * UTF-8 unless its header names another charset, and handed over as a JSONObject (for
 * JSONObject.class) or as the raw text (for String.class) on the main thread.
 */
public class VolleyUtils<T> {

	public interface OnFinishedListener<T> {
		void onSuccess(T t);

		void onFailed(VolleyError error);
	}

	public void get(Class<T> cls, String url, String tag, OnFinishedListener<T> listener) {
		add(Request.Method.GET, cls, url, null, tag, listener);
	}

	/**
	 * POSTs the params as a UTF-8 form.
	 */
	public void post(String url, Map<String, String> params, String tag, OnFinishedListener<String> listener) {
		add(Request.Method.POST, String.class, url, params, tag, listener);
	}

	private <R> void add(int method, final Class<R> cls, String url, final Map<String, String> params, String tag,
			final OnFinishedListener<R> listener) {
		Request<R> request = new Request<R>(method, escape(url), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onFailed(error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<R> parseNetworkResponse(NetworkResponse response) {
				try {
					String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					Object result = cls == JSONObject.class ? new JSONObject(text) : text;
					return Response.success(cls.cast(result), HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(R response) {
				listener.onSuccess(response);
			}
		};
		request.setTag(tag);
		// every reply reflects the server's state at the time of asking
		request.setShouldCache(false);
		SingleRequestQueue.getInstance().add(request);
	}

	/**
	 * Percent-encodes (UTF-8) what a URL can't hold as it is, spaces and non-ASCII text, as the
	 * phone's HTTP client does with the query text the models put in unencoded.
	 */
	private static String escape(String url) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c > ' ' && c < 0x7f) {
				out.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(Charset.forName("UTF-8"))) {
					out.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return out.toString();
	}
}
