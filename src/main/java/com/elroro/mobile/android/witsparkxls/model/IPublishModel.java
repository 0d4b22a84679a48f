/*
 * Two submission calls, an appeal with a public flag and a declaration with identity fields, each
 * reporting a String through the listener.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

public interface IPublishModel {
    void stopAllReuqst();

    void publishEnterpriseAppeal(String title, String content, boolean isPublic, String address, String phone,  final VolleyUtils.OnFinishedListener<String> listener);

    void registerSpecialDeclaration(String name, String phone, String idCard, String company, String content, final VolleyUtils.OnFinishedListener<String> listener);

}
