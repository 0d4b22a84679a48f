/*
 * Extends IBaseView with RepairEntity list updates, position-based delete, and progress show and
 * dismiss.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.RepairEntity;

import java.util.List;

/**
 * 报修服务界面接口
 */
public interface IRepairServiceView extends IBaseView {

    public void updateItems(List<RepairEntity> entitys);

    public void loadItems(List<RepairEntity> entitys);

    public void delete(int position);

    public void showProgress();

    public void dismissProgress();
}
