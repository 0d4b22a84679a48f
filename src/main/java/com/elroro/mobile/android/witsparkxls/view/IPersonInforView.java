/*
 * Standalone contract delivering a UserEntity through update, with toasts, progress control and a
 * separate onSuccess notice.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.UserEntity;

/**
 * 个人信息界面接口
 */
public interface IPersonInforView {

    public void showToast(int resId);

    public void showToast(String message);

    public void showProgress();

    public void dismissProgress();

    public void update(UserEntity entity);

    public void onSuccess();
}
