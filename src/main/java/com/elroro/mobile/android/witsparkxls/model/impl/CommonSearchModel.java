/*
 * Runs a keyword search against one of several server listings, chosen by the TAB code fixed in
 * the constructor. request encodes searchKey and formats it, with the account parameters and
 * paging, into that listing's URL. It then sends one GET whose JSONObject reply goes to the
 * listener under REQUEST_TAG. A TAB that matches no case sends nothing, so the listener is not
 * called.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.model.ICommonSearchModel;

import org.json.JSONObject;

public class CommonSearchModel extends  BaseModel implements ICommonSearchModel {
	
	/**
	 * Picks the endpoint and filter field in request; the handled values are 0, 1, 2, 3, 10, 18,
	 * 24, 48 and 101 to 104.
	 */
	private final int TAB; 
	
	public CommonSearchModel(int tab){
		TAB = tab;
		// Reopens the same "WitsPark" preferences that BaseModel's constructor already loaded.
		preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", 0);
	}
	
	@Override
	public void request(String searchKey,int currentPage, int pageSize, VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
		if(volleyUtils==null){
			volleyUtils = new VolleyUtils();
		}
		
		try {
			// Each branch encodes searchKey before formatting it. pageSize fills rows and
			// currentPage fills page, so page 3 with size 20 gives rows=20&page=3.
			switch(TAB){
			case 24:
				searchKey = JSONUtil.urlEncode(searchKey);
				// The firm listing filters on filter.name. It is the only search here sorted
				// ascending, by value.
				String url = String.format("http://203.0.113.10:8080/zhyq/firm/listApp.action?%s&filter.name=%s&rows=%s&page=%s&sidx=value&sord=asc", getAccountParams(),searchKey,pageSize,currentPage);
				
				volleyUtils.get(JSONObject.class, url,REQUEST_TAG,onFinishedListener);
				break;
			case 0:
				searchKey = JSONUtil.urlEncode(searchKey);
				// Cases 0, 1, 2, 3, 10 and 18 query article listings that match seoKeywords and
				// sort by publishDate, newest first; only the action path differs between them.
				String policyUrl = String.format("http://203.0.113.10:8080/zhyq/article/lawsAndRegulationsPage2App.action?%s&seoKeywords=%s&rows=%s&page=%s&sidx=publishDate&sord=desc", getAccountParams(),searchKey,pageSize,currentPage);
				
				volleyUtils.get(JSONObject.class, policyUrl,REQUEST_TAG,onFinishedListener);
				
				break;
			case 3:
				searchKey = JSONUtil.urlEncode(searchKey);
				String workGuideUrl = String.format("http://203.0.113.10:8080/zhyq/article/workGuidePage2App.action?%s&seoKeywords=%s&rows=%s&page=%s&sidx=publishDate&sord=desc", getAccountParams(),searchKey,pageSize,currentPage);
				
				volleyUtils.get(JSONObject.class, workGuideUrl,REQUEST_TAG,onFinishedListener);
				
				break;
			case 2:
				searchKey = JSONUtil.urlEncode(searchKey);
				String specialDeclareUrl = String.format("http://203.0.113.10:8080/zhyq/article/specialDeclarePage2App.action?%s&seoKeywords=%s&rows=%s&page=%s&sidx=publishDate&sord=desc", getAccountParams(),searchKey,pageSize,currentPage);
				
				volleyUtils.get(JSONObject.class, specialDeclareUrl,REQUEST_TAG,onFinishedListener);
				
				break;
			case 1:
				searchKey = JSONUtil.urlEncode(searchKey);
				String appealUrl = String.format("http://203.0.113.10:8080/zhyq/article/searchAppealPage2App.action?%s&seoKeywords=%s&rows=%s&page=%s&sidx=publishDate&sord=desc", getAccountParams(),searchKey,pageSize,currentPage);

				volleyUtils.get(JSONObject.class, appealUrl,REQUEST_TAG,onFinishedListener);
				break;
            case 10:
                searchKey = JSONUtil.urlEncode(searchKey);
                String parkTrendSearch = String.format("http://203.0.113.10:8080/zhyq/article/searchParkTrendsPage2App.action?%s&seoKeywords=%s&rows=%s&page=%s&sidx=publishDate&sord=desc",
                        getAccountParams(),searchKey,pageSize,currentPage);

                volleyUtils.get(JSONObject.class, parkTrendSearch,REQUEST_TAG,onFinishedListener);
                break;
			case 18:
				searchKey = JSONUtil.urlEncode(searchKey);
				String zhaopinUrl = String.format("http://203.0.113.10:8080/zhyq/article/recruitPage2App.action?%s&seoKeywords=%s&rows=%s&page=%s&sidx=publishDate&sord=desc",
						getAccountParams(),searchKey,pageSize,currentPage);

				volleyUtils.get(JSONObject.class, zhaopinUrl,REQUEST_TAG,onFinishedListener);
				break;

			case 48:	//消息管理
				searchKey = JSONUtil.urlEncode(searchKey);
				// Message search matches filter.messageTitle and orders by updatedDate, newest
				// first.
				String notifyUrl = String
						.format("http://203.0.113.10:8080/zhyq/recipient/listApp.action?%s&filter.messageTitle=%s&rows=%s&page=%s&sidx=updatedDate&sord=desc",
								getAccountParams(), searchKey, pageSize,
								currentPage);

				volleyUtils.get(JSONObject.class, notifyUrl, REQUEST_TAG,
						onFinishedListener);
				break;
			case 101:	//物业
				searchKey = JSONUtil.urlEncode(searchKey);
				// Cases 101 to 104 share the supplier listing and differ only in
				// filter.categoryLeftLike: 101 sends 30, 102 sends 20, 103 sends 10 and 104 sends
				// 40. searchKey goes in filter.name.
				String wyUrl = String.format("http://203.0.113.10:8080/zhyq/supplier/listApp.action?%s&filter.categoryLeftLike=%s&filter.name=%s&rows=%s&page=%s&sidx=updatedDate&sord=desc", getAccountParams(),"30", searchKey,pageSize,currentPage);
				volleyUtils.get(JSONObject.class, wyUrl, REQUEST_TAG,onFinishedListener);
				break;
			case 102:	//房屋
				searchKey = JSONUtil.urlEncode(searchKey);
				String fwUrl = String.format("http://203.0.113.10:8080/zhyq/supplier/listApp.action?%s&filter.categoryLeftLike=%s&filter.name=%s&rows=%s&page=%s&sidx=updatedDate&sord=desc", getAccountParams(),"20", searchKey,pageSize,currentPage);
				volleyUtils.get(JSONObject.class, fwUrl, REQUEST_TAG, onFinishedListener);
				break;
			case 103:
				searchKey = JSONUtil.urlEncode(searchKey);
				String jkUrl = String.format("http://203.0.113.10:8080/zhyq/supplier/listApp.action?%s&filter.categoryLeftLike=%s&filter.name=%s&rows=%s&page=%s&sidx=updatedDate&sord=desc", getAccountParams(), "10", searchKey,pageSize,currentPage);
				volleyUtils.get(JSONObject.class, jkUrl, REQUEST_TAG, onFinishedListener);
				break;
			case 104:
				searchKey = JSONUtil.urlEncode(searchKey);
				String cfUrl = String.format("http://203.0.113.10:8080/zhyq/supplier/listApp.action?%s&filter.categoryLeftLike=%s&filter.name=%s&rows=%s&page=%s&sidx=updatedDate&sord=desc", getAccountParams(), "40", searchKey,pageSize,currentPage);
				volleyUtils.get(JSONObject.class, cfUrl, REQUEST_TAG, onFinishedListener);
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
