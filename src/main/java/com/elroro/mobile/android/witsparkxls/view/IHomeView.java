/*
 * Standalone contract with an action list of HallEnterpriseEntity and its own action animation
 * start and stop, a JSONArray update, a scrolling image update taking two string lists, and toasts
 * by resource id or text.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;

import java.util.List;

import org.json.JSONArray;

/**
 * 首页界面接口
 */
public interface IHomeView {

    public void updateAction(List<HallEnterpriseEntity> entitys);

    public void loadAction(List<HallEnterpriseEntity> entitys);

    public void stopActionAnim();

    public void startActionAnim();

    public void update(JSONArray array);

    public void updateScrollImage(List<String> imageUrls, List<String> entitys);

    public void showToast(int resId);

    public void showToast(String message);
}
