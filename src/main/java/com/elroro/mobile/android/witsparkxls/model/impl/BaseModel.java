/*
 * Shared base for the server models. It supplies the login name and park id that each request
 * carries, in three forms (query string, map and JSONObject), and reads the name from the
 * "WitsPark" preferences. Subclasses create volleyUtils on first use and tag requests with
 * REQUEST_TAG, so stopAllReuqst can cancel the pending calls of one instance.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import android.content.SharedPreferences;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.IBaseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements IBaseModel {
	protected VolleyUtils volleyUtils;
	
	/**
	 * A UUID with its four hyphens removed, which leaves 32 hex characters. The value is new for
	 * each instance, so cancelling one model's requests does not touch another's.
	 */
	protected final String REQUEST_TAG = UUID.randomUUID().toString().replace("-","");
			
	protected SharedPreferences preferences;
	
	public BaseModel(){
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", 0);
	}
	
	public String getWitsParkId(){
		return "1021";
	}
	
	@Override
	public void stopAllReuqst(){
		SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
	}
	
	public String getAccountParams(){
		
		// With login name "demo" stored this yields account.loginName=demo&account.mainId=1021.
		// With no stored name the value is empty: account.loginName=&account.mainId=1021.
		return String.format("account.loginName=%s&account.mainId=%s",  preferences.getString("user_login_name_xls", ""),getWitsParkId());
	}
	
	public Map<String,String> getAccountParamsMap(){
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("account.loginName", preferences.getString("user_login_name_xls", ""));
		parameter.put("account.mainId", getWitsParkId());
		return parameter;
	}
	
	public JSONObject getAccountParamsJSON(){
		JSONObject parameter = new JSONObject();
		try {
			parameter.put("account.loginName", preferences.getString("user_login_name_xls", ""));
			parameter.put("account.mainId", getWitsParkId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return parameter;
	}
	
}
