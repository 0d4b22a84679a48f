/*
 * Extends IBaseView for lists of EnterpriseAppealEntity: updateItems and loadItems each take a
 * list, plus progress show and dismiss and a deletion notice keyed by a string id.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;

import java.util.List;

/**
 * 诉求界面接口
 */
public interface IAppealView extends IBaseView {

    public void updateItems(List<EnterpriseAppealEntity> entitys);

    public void loadItems(List<EnterpriseAppealEntity> entitys);

    public void showProgress();

    public void dismissProgress();

    public void onDeleteSuccess(String id);
}
