/*
 * Standalone list contract for BaseAppEntity results with progress show and dismiss and toasts by
 * resource id or text.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;

import java.util.List;

/**
 * 服务广场搜索界面接口
 */
public interface ISearchAppView {

    public void showProgress();

    public void dismissProgress();

    public void updateItems(List<BaseAppEntity> entitys);

    public void loadItems(List<BaseAppEntity> entitys);

    public void showToast(int resId);

    public void showToast(String message);
}
