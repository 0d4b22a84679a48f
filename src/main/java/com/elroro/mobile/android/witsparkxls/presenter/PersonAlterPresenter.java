/*
 * Sends a profile change for the current account through the model and, when the server reports
 * success, copies the new values into the account's Realm record and shared preferences before
 * telling the view. The tab given at construction goes to the model and decides which field the
 * one-argument request writes locally. Each callback reads the view again from its weak reference.
 * If the view is gone, local storage is still updated and only the UI calls are skipped. Failures
 * dismiss progress, then either show a toast or call unauthorized().
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;
import com.elroro.mobile.android.witsparkxls.model.IPersonAlterModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PersonAlterModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPersonAlterView;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class PersonAlterPresenter extends BasePresenter {
    /**
     * Held weakly so a pending request does not keep the view alive. It stays null when the
     * constructor got a null view, and every read checks for that.
     */
    private WeakReference<IPersonAlterView> mWeakView;
    private IPersonAlterModel mModel;
    /**
     * Field selector for the one-argument request: on success 43 writes the nickname and 44 the
     * email. Any other value commits an empty transaction and still reports success to the view.
     */
    private final int TAB;

    public PersonAlterPresenter(Context context, IPersonAlterView view, int tab) {
        mModel = new PersonAlterModel(tab);
        TAB = tab;
        if (view != null)
            mWeakView = new WeakReference<IPersonAlterView>(view);
        if (context != null)
            mWeakContext = new WeakReference<Context>(context);
    }

    /**
     * The argument is the new nickname or email, chosen by TAB. Progress is shown before the call.
     * Each outcome dismisses it, including every branch of showError.
     */
    public void request(final String nickname) {
        IPersonAlterView view = mWeakView == null ? null : mWeakView.get();
        if (view != null)
            view.showProgress();

        mModel.request(nickname, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Read again rather than captured, because the view may have been collected while
                // the request was running.
                IPersonAlterView view = mWeakView == null ? null : mWeakView.get();

                // String.valueOf turns a null response into the text "null" instead of passing
                // null on.
                ResponseEntity entity = getResponse(JSONUtil.getJSONObject(String.valueOf(response)));

                if (entity.isSuccess()) {

                    Realm realm = WitsParkApplication.getInstance().getAccountsRealm();
                    String userId = sharedPreferences.getString("user_id_xls", "");
                    // Finds the logged-in account's record by the id stored under user_id_xls.
                    UserEntity user = realm.where(UserEntity.class).equalTo("accountId", userId).findFirst();
                    // Realm only allows changes to managed objects inside a write transaction, so
                    // the setters must sit between begin and commit.
                    realm.beginTransaction();
                    // 43: 修改昵称, 44: 修改邮箱
                    if (TAB == 43) {
                        user.setNickname(nickname);
                    } else if (TAB == 44) {
                        user.setEmail(nickname);
                    }
                    realm.commitTransaction();
                    // Closing this instance invalidates the user object it returned, so user must
                    // not be used after this line.
                    realm.close();

                    // commit() writes synchronously, so the value is stored before the view is
                    // told of success. Only the nickname is the user's name.
                    if (TAB == 43)
                        sharedPreferences.edit().putString("user_name_xls", nickname).commit();

                    if (view != null) {
                        view.dismissProgress();
                        view.onSuccess();
                    }
                } else {
                    if (view != null)
                        view.dismissProgress();
                    // A "401" in the response body is treated like an HTTP 401, and unauthorized()
                    // runs even when the view is gone. For example, an error of " 401" trims to
                    // "401" and takes this branch. Any other text is shown as a toast.
                    if (entity.getError().trim().equals("401"))
                        unauthorized();
                    else if (view != null)
                        view.showToast(entity.getError());
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                showError(error);
            }
        });
    }

    /**
     * Company change: only id goes to the model. On success, both id and name are written to the
     * Realm record and to company_id_xls and company_name_xls.
     */
    public void request(final String id, final String name) {
        IPersonAlterView view = mWeakView == null ? null : mWeakView.get();
        if (view != null)
            view.showProgress();

        mModel.request(id, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                IPersonAlterView view = mWeakView == null ? null : mWeakView.get();

                ResponseEntity entity = getResponse(JSONUtil.getJSONObject(String.valueOf(response)));

                if (entity.isSuccess()) {
                    Realm realm = WitsParkApplication.getInstance().getAccountsRealm();
                    String userId = sharedPreferences.getString("user_id_xls", "");
                    UserEntity user = realm.where(UserEntity.class).equalTo("accountId", userId).findFirst();

                    realm.beginTransaction();
                    user.setCompanyId(id);
                    user.setCompanyName(name);
                    realm.commitTransaction();
                    realm.close();

                    // Two separate synchronous commits: the id is stored before the name.
                    sharedPreferences.edit().putString("company_id_xls", id).commit();
                    sharedPreferences.edit().putString("company_name_xls", name).commit();

                    if (view != null) {
                        view.dismissProgress();
                        view.onSuccess();
                    }
                } else {
                    if (view != null)
                        view.dismissProgress();
                    if (entity.getError().trim().equals("401"))
                        unauthorized();
                    else if (view != null)
                        view.showToast(entity.getError());
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                showError(error);
            }
        });
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Runs after the base teardown and stops the model's pending requests.
        mModel.stopAllReuqst();
    }

    /**
     * Maps a transport error to feedback by HTTP status. 408 gives the timeout toast, or the
     * no-network toast when Utils.isConnected() is false. 400, 500, 502 and 503 give
     * service_not_available, 401 and 407 call unauthorized(), and anything else, for example 404,
     * gives unexpected_errors.
     */
    private void showError(VolleyError error) {
        IPersonAlterView view = mWeakView == null ? null : mWeakView.get();
        try {
            // An error without a networkResponse throws a NullPointerException here, which lands
            // in the catch and gets the same toast as a 408.
            int code = error.networkResponse.statusCode;
            if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                if (view != null)
                    view.dismissProgress();
                if (view != null)
                    view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if (view != null)
                    view.dismissProgress();
                if (view != null)
                    view.showToast(R.string.service_not_available);
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                if (view != null)
                    view.dismissProgress();
                unauthorized();
            } else {
                if (view != null)
                    view.dismissProgress();
                if (view != null)
                    view.showToast(R.string.unexpected_errors);
            }
        } catch (Exception e) {
            if (view != null)
                view.dismissProgress();
            if (view != null)
                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
        }
    }
}
