/*
 * Generic list contract over T with the same list and toast methods as ICommonListView but
 * standalone, adding progress show and dismiss and onDeleteSuccess keyed by a string id.
 */
package com.elroro.mobile.android.witsparkxls.view;

import java.util.List;

/**
 * 通用界面接口
 */
public interface ICommonOwnerView<T> {

    public void startRefreshAnim();

    public void stopRefreshUI();

    public void updateItems(List<T> entitys);

    public void loadItems(List<T> entitys);

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

    public void onDeleteSuccess(String id);
}
