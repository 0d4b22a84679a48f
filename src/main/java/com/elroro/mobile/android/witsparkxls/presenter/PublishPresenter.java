/*
 * Submits two forms through the model: a special declaration registration and an enterprise
 * appeal. Progress is shown before each call and dismissed on each reply. The view is read from
 * its weak reference once, when the method is called, and the callbacks use that same instance.
 * Transport errors go through showError, which maps HTTP status codes to toasts or to
 * unauthorized().
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IPublishModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PublishModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPublishView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class PublishPresenter extends BasePresenter {
    private WeakReference<IPublishView> mWeakView;
    /**
     * One model per presenter, shared by both submissions and stopped in onDestory.
     */
    private IPublishModel mModel = new PublishModel();

    @Override
    public void onDestory() {
        super.onDestory();
        mModel.stopAllReuqst();
    }

    /**
     * The view is wrapped without a null check, so mWeakView itself is never null here; a null
     * view simply makes get() return null.
     */
    public PublishPresenter(IPublishView view) {
        mWeakView = new WeakReference<IPublishView>(view);
    }

    public PublishPresenter(Context context, IPublishView view) {
        this(view);
        if (context != null)
            mWeakContext = new WeakReference<Context>(context);
    }

    public void registerSpecialDeclaration(String userId, String companyId, String id, String phoneNum, String remark) {
        // Final so the anonymous listener can use it. Because it is captured at call time, the
        // view is not looked up again when the response arrives.
        final IPublishView view = mWeakView == null ? null : mWeakView.get();
        if (view != null)
            view.showProgress();

        mModel.registerSpecialDeclaration(userId, companyId, id, phoneNum, remark, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Uses the two-argument getResponse with null as the second argument, while
                // publish uses the one-argument form.
                ResponseEntity entity = getResponse(JSONUtil.getJSONObject(response), null);
                if (entity.isSuccess()) {
                    if (view != null) {
                        view.dismissProgress();
                        view.onSuccess();
                    }
                } else {
                    if (view != null) {
                        view.dismissProgress();
                        // A trimmed "401" error in the body calls unauthorized(), and other text
                        // becomes a toast. Both happen only while the captured view is non-null.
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
     * All form values, including the isAllowToOther flag, go to the model unchanged.
     */
    public void publish(String title, String content, boolean isAllowToOther, String phone, String contact) {
        final IPublishView view = mWeakView == null ? null : mWeakView.get();
        if (view != null)
            view.showProgress();

        mModel.publishEnterpriseAppeal(title, content, isAllowToOther, phone, contact, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The same success and failure handling as registerSpecialDeclaration, built on
                // the one-argument getResponse.
                ResponseEntity entity = getResponse(JSONUtil.getJSONObject(response));
                if (entity.isSuccess()) {
                    if (view != null) {
                        view.dismissProgress();
                        view.onSuccess();
                    }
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

    /**
     * The status grouping here differs from the other presenters. 400 is not in the
     * service-unavailable group, so it reaches unexpected_errors. 500, 502 and 503 give
     * service_not_available. 401 and 407 call unauthorized(), but only while a view exists.
     */
    private void showError(VolleyError error) {
        IPublishView view = mWeakView == null ? null : mWeakView.get();
        try {
            // A missing networkResponse throws on this read, and the catch then shows the timeout
            // or no-network toast.
            int code = error.networkResponse.statusCode;
            if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                if (view != null) {
                    view.dismissProgress();
                    view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                }
            } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if (view != null) {
                    view.dismissProgress();
                    view.showToast(R.string.service_not_available);
                }
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                if (view != null) {
                    view.dismissProgress();
                    unauthorized();
                }
            } else {
                if (view != null) {
                    view.dismissProgress();
                    view.showToast(R.string.unexpected_errors);
                }
            }
        } catch (Exception e) {
            if (view != null) {
                view.dismissProgress();
                // Utils.isConnected() chooses the message: the timeout toast when a connection
                // exists, otherwise the no-network hint.
                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
            }
        }
    }
}
