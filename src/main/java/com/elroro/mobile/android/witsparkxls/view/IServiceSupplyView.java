/*
 * Adds to IBaseView an update callback carrying one SupplyEntity.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;

/**
 * 服务供求界面接口
 */
public interface IServiceSupplyView extends IBaseView {

    public void update(SupplyEntity supplyEntity);
}
