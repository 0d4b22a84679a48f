/*
 * Standalone list contract for EnterpriseListEntity with the same six methods as ICommonListView,
 * with the element type fixed instead of extending it.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;

import java.util.List;

/**
 * 企业列表界面接口
 */
public interface IEnterpriseListView {

    public void startRefreshAnim();

    public void stopRefreshUI();

    public void updateItems(List<EnterpriseListEntity> entitys);

    public void loadItems(List<EnterpriseListEntity> entitys);

    public void showToast(int resId);

    public void showToast(String message);
}
