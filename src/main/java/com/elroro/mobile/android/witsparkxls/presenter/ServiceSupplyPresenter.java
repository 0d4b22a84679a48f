/*
 * Fetches the detail of one service supplier by id and hands it to a weakly held view. request
 * starts the refresh animation and the model performs the call. A successful envelope is parsed
 * off the callback by startAsynTask, and the parsed entity is stamped with the current account id
 * before the view receives it. Error envelopes, HTTP failures and exceptions each stop the
 * animation and map to a toast or to the base class's unauthorized handling. onDestory also stops
 * the model's requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.model.IServiceSupplyModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ServiceSupplyModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceSupplyView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ServiceSupplyPresenter extends BasePresenter {

    private IServiceSupplyModel mModel;

    private WeakReference<IServiceSupplyView> mWeakView;

    /**
     * A null context or view leaves its weak reference unset, and every later lookup then yields
     * no view.
     */
    public ServiceSupplyPresenter(Context context , IServiceSupplyView view){
        mModel = new ServiceSupplyModel();

        if (context != null){
            mWeakContext = new WeakReference<>(context);
        }

        if (view != null){
            mWeakView = new WeakReference<>(view);
        }
    }

    /**
     * Each call issues a fresh request for the given id and starts the refresh animation if the
     * view is still present.
     */
    public void request(String id){
        IServiceSupplyView currentView = mWeakView == null ? null : mWeakView.get();

        if (currentView != null){
            currentView.startRefreshAnim();
        }

        mModel.request(id, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The view is read again from the weak reference because it may have been released
                // while the request was running.
                IServiceSupplyView currentView = mWeakView == null ? null : mWeakView.get();

                try {
                    ResponseEntity responseEntity = getResponse(response);

                    if (responseEntity.isSuccess()){
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_SERVICE_SUPPLY_DETAIL_TAG, new AsynHelper.TaskFinishedListener() {
                            @Override
                            public void back(Object object) {
                                // The view is looked up a third time because parsing finishes
                                // later still; if it is gone, the parsed entity is dropped.
                                IServiceSupplyView currentView = mWeakView == null ? null : mWeakView.get();

                                if (currentView != null){
                                    // The cast relies on the parse task for this tag producing a
                                    // SupplyEntity; a null result skips update but still stops the
                                    // animation.
                                    SupplyEntity supplyEntity = (SupplyEntity)object;

                                    if (supplyEntity != null){
                                        // The account id comes from the base presenter and is
                                        // attached here, so the view receives it together with the
                                        // supplier data.
                                        supplyEntity.setAccountId(getAccountId());
                                        currentView.update(supplyEntity);
                                    }

                                    currentView.stopRefreshAnim();
                                }

                            }
                        },responseEntity.getResult());
                    }else {
                        if (currentView != null){
                            currentView.stopRefreshAnim();

                            // An error text of 401, after trimming spaces, is handled like an HTTP
                            // 401; this check is reached only while a view is still present.
                            if (responseEntity.getError().trim().equals("401")){
                                unauthorized();
                            }else {
                                currentView.showToast(responseEntity.getError());
                            }
                        }
                    }
                }catch (Exception e){
                    // Covers exceptions thrown while unpacking the envelope or starting the parse
                    // task.
                    if (currentView != null){
                        currentView.stopRefreshAnim();
                        currentView.showToast(R.string.unexpected_errors);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IServiceSupplyView currentView = mWeakView == null ? null : mWeakView.get();
                try {
                    // A failure without a network response, such as a lost connection, throws here
                    // and falls through to the catch block's timeout or no-network hint.
                    int errorCode = error.networkResponse.statusCode;

                    if (errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        if (currentView != null) {
                            currentView.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                        }
                    }else if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST || errorCode == HttpURLConnection.HTTP_BAD_GATEWAY || errorCode == HttpURLConnection.HTTP_UNAVAILABLE || errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        // 400, 502, 503 and 500 all show the same service-not-available toast.
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        if (currentView != null) {
                            currentView.showToast(R.string.service_not_available);
                        }
                    }else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                        // 401 and 407 go to the base class's unauthorized handling without a
                        // toast, even when no view is left.
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        unauthorized();
                    }else {
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        if (currentView != null) {
                            currentView.showToast(R.string.unexpected_errors);
                        }
                    }
                } catch (Exception e){
                    if (currentView != null) {
                        currentView.stopRefreshAnim();
                    }

                    if (currentView != null) {
                        currentView.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    }
                }
            }
        });
    }

    /**
     * After the base cleanup, this also asks the model to stop all of its requests.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        mModel.stopAllReuqst();
    }
}
