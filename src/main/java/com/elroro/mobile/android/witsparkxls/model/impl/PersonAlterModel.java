/*
 * Changes one field of the signed-in account with a POST; the tab number given at construction
 * picks the field, and the new value arrives as name. Its own random tag lets stopAllReuqst cancel
 * only this instance's requests.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.SingleRequestQueue;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IPersonAlterModel;

import java.util.Map;
import java.util.UUID;

public class PersonAlterModel extends BaseModel implements IPersonAlterModel {
    private final String REQUEST_TAG = UUID.randomUUID().toString().replace("-", "");
    private final int TAB;

    public PersonAlterModel(int tab) {
        TAB = tab;
    }

    @Override
    public void request(String name, VolleyUtils.OnFinishedListener<String> listener) {
        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }

        final String url = "http://203.0.113.10:8080/zhyq/account/updateApp.action";
        try {
            Map<String, String> params = this.getAccountParamsMap();
            // The account id comes from the stored user id preference, so the update targets that
            // account.
            params.put("account.accountId", preferences.getString("user_id_xls", ""));
            // the tab selects which account field is changed
            if (TAB == 43) {
                // Tab 43 sets the nick name, 44 the email and 45 the organisation id. Any other
                // tab posts only the account parameters and the id.
                params.put("account.nickName", name);
            } else if (TAB == 44) {
                params.put("account.email", name);
            } else if (TAB == 45) {
                params.put("account.orgId", name);
            }
            volleyUtils.post(url, params, REQUEST_TAG, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAllReuqst() {
        SingleRequestQueue.getInstance().cancelAll(REQUEST_TAG);
    }
}
