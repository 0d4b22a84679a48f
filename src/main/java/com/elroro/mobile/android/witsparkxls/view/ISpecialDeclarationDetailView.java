/*
 * Extends IBaseView with progress show and dismiss, an upadate callback carrying
 * SpecialDeclarationDetailEntity, and an uploadFileSuccess notice.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationDetailEntity;

/**
 * 专项申报详情界面接口
 */
public interface ISpecialDeclarationDetailView extends IBaseView {

    public void showProgress();

    public void dismissProgress();

    public void upadate(SpecialDeclarationDetailEntity entity);

    public void uploadFileSuccess();
}
