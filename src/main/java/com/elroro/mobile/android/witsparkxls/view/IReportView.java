/*
 * Standalone contract with a string-only toast, loading show and cancel, refreshData taking a raw
 * List, and a pullUpFail notice.
 */
package com.elroro.mobile.android.witsparkxls.view;

import java.util.List;

/**
 * 企业诉求界面接口
 */
public interface IReportView {

    public void showToast(String s);

    public void showLoading();

    public void cancelLoading();

    public void refreshData(List list);

    public void pullUpFail();
}
