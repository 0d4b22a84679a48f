/*
 * Gives verb-named static helpers for HTTP requests. Each helper first gets a freshly configured
 * client from getInstence, then issues exactly one request whose outcome reaches the caller
 * through the supplied handler. Helpers named update send PUT, and helpers named merge send POST.
 */
package com.elroro.mobile.android.witsparkxls.async;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class AsyncHttpClientUtil {

	/**
	 * Returns a new client on every call, so headers, the 60 * 1000 ms (60 second) timeout and the
	 * proxy setting are applied again for each request. The context and url arguments are not read
	 * here.
	 */
	public static synchronized AsyncHttpClient getInstence(Context context, String url){
		AsyncHttpClient client = new AsyncHttpClient();
		//设置语言
		client.addHeader("Accept-Language", "zh-cn,zh");
		//设置超时
		client.setTimeout(60*1000);
		//设置URL编码
		client.setURLEncodingEnabled(true);
		// the run setting: the JVM's HTTP proxy, which the Apache client does not read itself
		if (System.getProperty("http.proxyHost") != null) {
			// Integer.getInteger falls back to 80 when http.proxyPort is missing or not a valid
			// integer. For example, a proxyHost set with no port gives that host on port 80.
			client.setProxy(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
		}
		return client;
	}
	
	/**
	 * Passes the context through to the client's get, while the other get overloads call the forms
	 * that take only url and handler.
	 */
	public static RequestHandle get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		return getInstence(context, url).get(context, url, responseHandler);
    }

    /**
     * The params are appended to the URL as a query string.
     */
    public static RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).get(url, params, responseHandler);
    }

    public static RequestHandle get(Context context, String url, JsonHttpResponseHandler responseHandler) {
    	return getInstence(context, url).get(url, responseHandler);
    }

    public static RequestHandle get(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        return getInstence(context, url).get(url, params, responseHandler);
    }
    
    public static RequestHandle get(Context context, String url, BinaryHttpResponseHandler responseHandler) {
    	return getInstence(context, url).get(url, responseHandler);
    }

    public static RequestHandle post(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).post(url, responseHandler);
    }

    @Deprecated
    public static RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Sends params as the POST body, passing the context along.
        return getInstence(context, url).post(context, url, params, responseHandler);
    }

    public static RequestHandle put(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).put(url, responseHandler);
    }

    @Deprecated
    public static RequestHandle put(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).put(context, url, params, responseHandler);
    }

    /**
     * Sends an HTTP PUT, the same request as put.
     */
    public static RequestHandle update(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).put(url, responseHandler);
    }

    @Deprecated
    public static RequestHandle update(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Sends an HTTP PUT with params, without the context.
        return getInstence(context, url).put(url, params, responseHandler);
    }

    /**
     * Sends an HTTP POST, the same request as post.
     */
    public static RequestHandle merge(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).post(url, responseHandler);
    }

    @Deprecated
    public static RequestHandle merge(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return getInstence(context, url).post(url, params, responseHandler);
    }

    /**
     * Issues an HTTP DELETE, passing the context through to the client.
     */
    public static RequestHandle delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
    	return getInstence(context, url).delete(context, url, responseHandler);
    }
}
