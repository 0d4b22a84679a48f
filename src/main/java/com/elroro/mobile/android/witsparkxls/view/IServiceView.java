/*
 * Extends IBaseView with updateTypes, taking a string and a ServiceTypeEntity list, and
 * updateItems and loadItems over SupplyEntity lists.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;

import java.util.List;

/**
 * 服务界面接口
 */
public interface IServiceView extends IBaseView {

    public void updateTypes(String string, List<ServiceTypeEntity> entitys);

    public void updateItems(List<SupplyEntity> entitys);

    public void loadItems(List<SupplyEntity> entitys);
}
