/*
 * Extends IBasePayView, not IBaseView, with refresh-animation start and stop, PaymentHistoryEntity
 * list updates, and onDeleteSuccess keyed by position rather than id.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.PaymentHistoryEntity;

import java.util.List;

/**
 * 缴费记录界面接口
 */
public interface IPaymentHistoryView extends IBasePayView {

    public void startRefreshAnim();

    public void stopRefreshAnim();

    public void updateItems(List<PaymentHistoryEntity> entitys);

    public void loadItems(List<PaymentHistoryEntity> entitys);

    public void onDeleteSuccess(int position);
}
