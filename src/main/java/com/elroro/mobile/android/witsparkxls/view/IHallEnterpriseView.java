/*
 * Generic list contract over T declaring the same six methods as ICommonListView, separately
 * rather than by extension.
 */
package com.elroro.mobile.android.witsparkxls.view;

import java.util.List;

/**
 * 服务大厅界面接口
 */
public interface IHallEnterpriseView<T> {

    public void updateItems(List<T> entitys);

    public void loadItems(List<T> entitys);

    public void showToast(int resId);

    public void showToast(String message);

    public void startRefreshAnim();

    public void stopRefreshUI();
}
