/*
 * Drives a repair-service publish screen. publish sends the form fields through the model; on
 * success it reads an accidentId from the result and hands control to the view, which decides
 * whether photo uploads follow, and those come back in through uploadPhoto. The id field is the
 * state shared by the two steps, so uploadPhoto only has a record to attach to after a publish
 * whose result carried an id. The view is held only by weak reference and re-read in every
 * callback, so results that arrive after it is gone are dropped. Network failures from publish go
 * through showError, which maps HTTP status codes to toasts or to the base unauthorized handling.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IPublishRepairServiceModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PublishRepairServiceModel;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPublishRepairServiceView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PublishRepairServicePresenter extends BasePresenter {
    /**
     * Null until a publish succeeds. It then holds whatever the result's accidentId lookup
     * returned, and uploadPhoto sends that value as it stands.
     */
    private String id = null;
    private IPublishRepairServiceModel mModel;
    /**
     * Stays null if the constructor got a null view, which is why every read checks both the
     * reference and its referent.
     */
    private WeakReference<IPublishRepairServiceView> mWeakView;

    public PublishRepairServicePresenter(Context context, IPublishRepairServiceView repairView) {
        this.mModel = new PublishRepairServiceModel();
        if (context != null) {
            this.mWeakContext = new WeakReference(context);
        }

        if (repairView != null) {
            this.mWeakView = new WeakReference(repairView);
        }
    }

    public void publish(final String title, final String address, final String contact, final String phone, final String description) {
        // The spinner starts before the request, so it stays up through the publish and any photo
        // upload the view starts afterwards.
        final IPublishRepairServiceView view = this.mWeakView == null ? null : (IPublishRepairServiceView)this.mWeakView.get();
        if (view != null) {
            view.startRefreshAnim();
        }

        this.mModel.publish(title, address, contact, phone, description, new VolleyUtils.OnFinishedListener<String>() {
            public void onSuccess(String result) {
                // Re-read here because the view may have been collected while the request was in
                // flight.
                IPublishRepairServiceView view = PublishRepairServicePresenter.this.mWeakView == null ? null : (IPublishRepairServiceView)PublishRepairServicePresenter.this.mWeakView.get();
                ResponseEntity responseEntity = PublishRepairServicePresenter.this.getResponse(JSONUtil.getJSONObject(result));
                if (Boolean.valueOf(responseEntity.isSuccess()).booleanValue()) {
                    JSONObject object = JSONUtil.getJSONObject(responseEntity.getResult());
                    PublishRepairServicePresenter.this.id = JSONUtil.getJSONObjectStringValue(object, "accidentId");
                    // No id means there is no record to attach photos to, so the publish is
                    // finished here.
                    if(PublishRepairServicePresenter.this.id == null) {
                        if(view != null ){
                            view.stopRefreshAnim();
                            view.onSuccess();
                        }
                    }
                    else{
                        if (view != null) {
                            // The view decides whether another photo is pending. A false return is
                            // taken as nothing left to send, so success is reported now; on true
                            // the spinner keeps running until uploadPhoto's listener ends it.
                            boolean finishUpload = view.uploadNextPhoto(null);
                            if(!finishUpload){
                                view.stopRefreshAnim();
                                view.onSuccess();
                            }
                        }
                    }
                } else if (view != null) {
                    view.stopRefreshAnim();
                    // A server error text of "401" is treated like an HTTP 401 and routed to the
                    // base unauthorized handling instead of a toast.
                    if (responseEntity.getError().trim().equals("401")) {
                        PublishRepairServicePresenter.this.unauthorized();
                    } else {
                        view.showToast(responseEntity.getError());
                    }

                }
            }

            public void onFailed(VolleyError error) {
                PublishRepairServicePresenter.this.showError(error);
            }
        });
    }

    /**
     * Uses the id stored by publish, so it must run after a publish whose result carried an
     * accidentId. A success resets the view's upload flag and reports the whole publish done.
     */
    public void uploadPhoto(String photo){
        this.mModel.uploadPhoto(photo, PublishRepairServicePresenter.this.id, new UploadHelper.UploadFinishListener() {
            @Override
            public void onSuccess(String response, String path) {
                IPublishRepairServiceView view = PublishRepairServicePresenter.this.mWeakView == null ? null : (IPublishRepairServiceView)PublishRepairServicePresenter.this.mWeakView.get();
                if (view != null) {
                    view.resetIsFinishUpload();
                    view.stopRefreshAnim();
                    view.onSuccess();
                }
            }

            @Override
            public void onFailed(String error) {
                IPublishRepairServiceView view = PublishRepairServicePresenter.this.mWeakView == null ? null : (IPublishRepairServiceView)PublishRepairServicePresenter.this.mWeakView.get();
                if (view != null) {
                    view.stopRefreshAnim();
                    // A failed upload stops the spinner and tells the view through both
                    // uploadPhotoFailed and a toast.
                    view.uploadPhotoFailed();
                    view.showToast(R.string.upload_file_failed);
                }
            }
        });
    }

    private void showError(VolleyError error) {
        IPublishRepairServiceView view = this.mWeakView == null ? null : (IPublishRepairServiceView)this.mWeakView.get();

        try {
            // If the error has no networkResponse, reading statusCode throws a
            // NullPointerException, which the catch below turns into a connectivity hint. Example:
            // a 503 shows service_not_available, and a 401 or 407 goes to unauthorized.
            switch(error.networkResponse.statusCode){
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    if(view != null) {
                        view.stopRefreshAnim();
                    }
                    if(view != null){
                        view.showToast(R.string.service_not_available);
                    }
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_PROXY_AUTH:
                    if(view != null) {
                        view.stopRefreshAnim();
                    }
                    unauthorized();
                    break;
                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    if(view != null) {
                        view.stopRefreshAnim();
                    }
                    if (view != null) {
                        // A 408 gets the retry hint when Utils.isConnected() is true, otherwise
                        // the no-network hint.
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                R.string.not_available_network_hint);
                    }
                    break;
                default:
                    if(view != null) {
                        view.stopRefreshAnim();
                    }
                    if(view != null){
                        view.showToast(R.string.unexpected_errors);
                    }
                    break;
            }
        }catch(Exception ex){
            // Reached when the status lookup throws, for example when the error carries no HTTP
            // response at all.
            if(view != null) {
                view.stopRefreshAnim();
            }
            if (view != null) {
                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                        R.string.not_available_network_hint);
            }
        }
    }

    /**
     * Runs the base cleanup first, then asks the model to stop its requests; call it when the
     * screen is torn down.
     */
    public void onDestory() {
        super.onDestory();
        this.mModel.stopAllReuqst();
    }
}
