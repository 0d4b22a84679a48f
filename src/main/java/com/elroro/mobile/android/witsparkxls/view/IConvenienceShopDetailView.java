/*
 * Extends IBaseView for a screen showing service types and RestuarantServiceEntity items;
 * updateTypes passes a string alongside the ServiceTypeEntity list, the same signature
 * IServiceView declares.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;

import java.util.List;

/**
 * 便利店详细界面接口
 */
public interface IConvenienceShopDetailView extends IBaseView {

    public void updateTypes(String string, List<ServiceTypeEntity> entitys);

    public void updateItems(List<RestuarantServiceEntity> entitys);

    public void loadItems(List<RestuarantServiceEntity> entitys);
}
