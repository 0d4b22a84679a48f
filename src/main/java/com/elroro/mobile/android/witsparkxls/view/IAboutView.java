/*
 * Adds to IBaseView an update callback carrying a JSONObject and a cache-cleared notification.
 */
package com.elroro.mobile.android.witsparkxls.view;

import org.json.JSONObject;

/**
 * 关于等界面接口
 */
public interface IAboutView extends IBaseView {

    public void update(JSONObject object);

    public void clearCacheFinished();
}
