/*
 * Loads and edits the current account's profile. request fetches the account and parses it in a
 * background task before passing the UserEntity to the view. alert sends sex and portrait changes
 * and copies them into the account's Realm record. uploadPortrait uploads an image file and then
 * runs a task on the returned message. Network callbacks read the view again from its weak
 * reference, so local work continues when the view is gone and only UI calls are skipped.
 * Transport errors from request and alert share the status mapping in showError.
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
import com.elroro.mobile.android.witsparkxls.model.IPersonInforModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PersonInforModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPersonInforView;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PersonInforPresenter extends BasePresenter {
    /**
     * 以弱引用持有View
     */
    private WeakReference<IPersonInforView> mWeakView;

    /**
     * View与Model完全隔离，两者的关系由Presenter进行中转。
     */
    private IPersonInforModel mModel = new PersonInforModel();

    /**
     * This constructor leaves the context reference unset. The two-argument form calls it first
     * and then adds the context.
     */
    public PersonInforPresenter(IPersonInforView view) {
        if (view != null)
            mWeakView = new WeakReference<IPersonInforView>(view);
    }

    public PersonInforPresenter(Context context, IPersonInforView view) {
        this(view);

        if (context != null)
            mWeakContext = new WeakReference<Context>(context);
    }

    /**
     * Progress starts here. It is dismissed when the follow-up task reports back, or on upload
     * failure together with a toast.
     */
    public void uploadPortrait(String portraitPath) {
        IPersonInforView view = mWeakView == null ? null : mWeakView.get();
        if (view != null)
            view.showProgress();

        mModel.uploadPortrait(portraitPath, new UploadHelper.UploadFinishListener() {
            @Override
            public void onSuccess(String message, String filePath) {
                // The upload's message string is the input to the
                // ANALYSIS_ACCOUNT_PORTRAIT_TAG_XLS task. The view is read again only when that
                // task finishes.
                startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_ACCOUNT_PORTRAIT_TAG_XLS, new AsynHelper.TaskFinishedListener() {

                    @Override
                    public void back(Object object) {
                        String data = (String) object;
                        IPersonInforView view = mWeakView == null ? null : mWeakView.get();
                        if (view != null)
                            view.dismissProgress();
                    }
                }, message);
            }

            @Override
            public void onFailed(String error) {
                IPersonInforView view = mWeakView == null ? null : mWeakView.get();
                if (view != null) {
                    view.dismissProgress();
                    view.showToast(R.string.upload_photo_failed);
                }
            }
        });
    }

    /**
     * No progress is shown here, but the success and error paths still dismiss it on the view.
     */
    public void request() {
        mModel.request(new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                IPersonInforView view = mWeakView == null ? null : mWeakView.get();

                // response is already a JSONObject. String.valueOf turns it into text, which is
                // then handed to JSONUtil.getJSONObject.
                final ResponseEntity entity = getResponse(JSONUtil.getJSONObject(String.valueOf(response)));

                if (entity.isSuccess()) {
                    // Captured once for the inner task listener. The task therefore reports to the
                    // view that existed when the response arrived, and does not read the weak
                    // reference again.
                    final IPersonInforView finallyView = view;

                    /**
                     * 异步解析UserEntity数据，解析完成后通知View
                     */
                    startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_ACCOUNT_TAG_XLS, new AsynHelper.TaskFinishedListener() {
                        @Override
                        public void back(Object data) {
                            /**
                             * data是解析完成的UserEntity
                             */
                            if (finallyView != null) {
                                finallyView.dismissProgress();
                                // The cast expects the account parsing task to return a
                                // UserEntity; any other type would throw ClassCastException here.
                                finallyView.update((UserEntity) data);
                            }
                        }
                    }, JSONUtil.getJSONObject(entity.getResult()));
                } else {
                    if (view != null) {
                        view.dismissProgress();
                        // Progress dismissal and the 401 check both sit under the view check. A
                        // trimmed "401" calls unauthorized(), and any other error text becomes a
                        // toast.
                        if (entity.getError().trim().equals("401"))
                            unauthorized();
                        else
                            view.showToast(entity.getError());
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                showError(error);
            }
        });
    }

    /**
     * Either argument may be null, which leaves that field unchanged in the local record. Both are
     * passed to the model as given.
     */
    public void alert(final String sex, final String portrait) {
        mModel.alert(sex, portrait, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                IPersonInforView view = mWeakView == null ? null : mWeakView.get();

                ResponseEntity entity = getResponse(JSONUtil.getJSONObject(String.valueOf(response)));

                if (entity.isSuccess()) {
                    Realm realm = WitsParkApplication.getInstance().getAccountsRealm();
                    String userId = sharedPreferences.getString("user_id_xls", "");
                    // The account is looked up by the id stored under user_id_xls. The update must
                    // run inside a Realm write transaction.
                    UserEntity user = realm.where(UserEntity.class).equalTo("accountId", userId).findFirst();
                    realm.beginTransaction();
                    if (sex != null)
                        user.setSex(sex);
                    if (portrait != null)
                        user.setPortrait(portrait);
                    realm.commitTransaction();
                    // Closing this Realm instance invalidates user, so it is not used after this
                    // line.
                    realm.close();

                    if (view != null)
                        view.onSuccess();
                } else {
                    if (view != null) {
                        view.dismissProgress();
                        if (entity.getError().trim().equals("401"))
                            unauthorized();
                        else
                            view.showToast(entity.getError());
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                showError(error);
            }
        });
    }

    private void showError(VolleyError error) {
        IPersonInforView view = mWeakView == null ? null : mWeakView.get();
        try {
            // 408 gives the timeout or no-network toast, chosen by Utils.isConnected(). 400, 500,
            // 502 and 503 give service_not_available, 401 and 407 call unauthorized(), and other
            // codes give unexpected_errors. A missing networkResponse throws here and ends in the
            // catch.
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

    /**
     * 取消Model中所有未完成的请求
     */
    @Override
    public void onDestory() {
        super.onDestory();
        // Runs the base teardown first, then stops the model's outstanding requests.
        mModel.stopAllReuqst();
    }
}
