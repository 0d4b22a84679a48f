/*
 * Extends ICommonListView of MessageEntity with position-based delete, clear, and progress show
 * and dismiss.
 */
package com.elroro.mobile.android.witsparkxls.view;

import com.elroro.mobile.android.witsparkxls.entity.MessageEntity;

/**
 * 消息界面接口
 */
public interface IMessageView extends ICommonListView<MessageEntity> {

    public void delete(int position);

    public void clear();

    public void showProgress();

    public void dismissProgress();

}
