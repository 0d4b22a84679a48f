/*
 * Sends a single name string and reports a String result; the interface declares stopAllReuqst
 * itself.
 */
package com.elroro.mobile.android.witsparkxls.model;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;

/**
 * ClassName:IPersonAlterModel
 * PackageName:com.elroro.mobile.android.witsparkxls.model
 */

public interface IPersonAlterModel {
    void stopAllReuqst();

    void request(String name, final VolleyUtils.OnFinishedListener<String> listener);
}
