/*
 * Turns the library's byte-array response callbacks into two abstract methods that also receive
 * the handler's args value. Subclasses implement onRequestSuccess and onRequestFailure instead of
 * the library methods.
 */
package com.elroro.mobile.android.witsparkxls.async;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class NormalHttpResponseHandler extends AsyncHttpResponseHandler {

	private Context context;
	private Object args;
	
	public NormalHttpResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Passes the status, headers, body and error through unchanged.
		onRequestFailure(statusCode, headers, responseBody, error, args);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		onRequestSuccess(statusCode, headers, responseBody, args);
	}
	
	public abstract void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object args);
	
	public abstract void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object args);

}
