/*
 * Generic list contract over element type T, extended by IMessageView with MessageEntity; it pairs
 * startRefreshAnim with stopRefreshUI rather than stopRefreshAnim.
 */
package com.elroro.mobile.android.witsparkxls.view;

import java.util.List;

public interface ICommonListView<T> {

    public void stopRefreshUI();

    public void updateItems(List<T> entitys);

    public void loadItems(List<T> entitys);

    public void startRefreshAnim();

    public void showToast(int resId);

    public void showToast(String message);
}
