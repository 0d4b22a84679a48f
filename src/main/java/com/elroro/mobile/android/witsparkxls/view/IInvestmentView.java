/*
 * Adds to IBaseView one update callback with companyName and lawstand strings.
 */
package com.elroro.mobile.android.witsparkxls.view;

/**
 * 招商界面接口
 */
public interface IInvestmentView extends IBaseView {

    public void update(String companyName, String lawstand);
}
