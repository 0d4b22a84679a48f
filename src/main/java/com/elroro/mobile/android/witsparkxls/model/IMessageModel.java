package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

/**
 * 消息
 */
public interface IMessageModel extends ICommonListModel {
    /**
     * 删除消息
     *
     * @param id
     * @param listener
     */
    void delete(String id, final VolleyUtils.OnFinishedListener<String> listener);

    /**
     * 清空未读消息
     *
     * @param listener
     */
    void requestClear(final VolleyUtils.OnFinishedListener<String> listener);
}
