/*
 * Extends IBaseView with a generic update of T and a separate updateSupply taking a SupplyEntity.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;

/**
 * 服务详情界面接口
 */
public interface IServiceDetailView<T> extends IBaseView {

    public void update(T t);

    public void updateSupply(SupplyEntity entity);
}
