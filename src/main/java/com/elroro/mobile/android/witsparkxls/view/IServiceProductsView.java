/*
 * Extends IBaseView with updateItems and loadItems over RestuarantServiceEntity lists, the same
 * pair IConvenienceShopDetailView declares.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;

import java.util.List;

/**
 * 服务产品界面接口
 */
public interface IServiceProductsView extends IBaseView {

    public void updateItems(List<RestuarantServiceEntity> entitys);

    public void loadItems(List<RestuarantServiceEntity> entitys);
}
