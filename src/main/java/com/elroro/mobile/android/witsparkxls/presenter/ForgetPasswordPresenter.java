/*
 * Drives a forgot-password screen through three server calls: sending a verification code to a
 * phone, checking that the phone is registered, and resetting the password with that code. Each
 * call goes through the model with a callback that re-reads the weakly held view, so results
 * arriving after the screen is gone change nothing on it. The register check and the reset show a
 * progress indicator first and dismiss it in each of their result branches, sharing showErro for
 * network failures. The code request shows no progress and only reports errors, and onDestory asks
 * the model to stop its requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IForgetPasswordModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ForgetPasswordModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IForgetPasswordView;

import java.lang.ref.WeakReference;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ForgetPasswordPresenter extends BasePresenter {

    private WeakReference<IForgetPasswordView> mWeakView;
    /**
     * Created with the presenter, so it exists whether or not a view or context was given.
     */
    private IForgetPasswordModel mModel = new ForgetPasswordModel();

    public ForgetPasswordPresenter(Context mContext,IForgetPasswordView mView){
        if (mContext != null) {
            mWeakContext = new WeakReference<Context>(mContext);
        }

        if (mView != null) {
            mWeakView = new WeakReference<IForgetPasswordView>(mView);
        }
    }

    /**
     * 请求验证码
     * @param phone
     */
    public void requstCode(final String phone){
        mModel.requestCode(phone, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
                ResponseEntity entity = getResponse(t);
                if (!entity.isSuccess()) {
                    if (view != null) view.showToast(entity.getError());
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
                if (view != null) view.showToast(R.string.unexpected_errors);
            }
        });
    }

    /**
     * 重置密码
     * @param password
     */

    public void resetPassord(String code,String phone,String password){
        IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
        if (view != null) view.showProgress();
        mModel.resetPassord(phone,code, password,new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String t) {
                IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
                ResponseEntity entity = getResponse(JSONUtil.getJSONObject(t));
                if (entity.isSuccess()) {
                    // On success the view's onSuccess runs before the progress is dismissed and
                    // the confirmation toast is shown.
                    if(view != null) {
                        view.onSuccess();
                        view.dismissProgress();
                        view.showToast(R.string.reset_password_success);
                    }
                }else{
                    if (view != null) {
                        view.dismissProgress();
                        view.showToast(entity.getError());
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
               showErro(error);
            }
        });
    }

    /**
     * 请求是否已经注册
     * @param phone
     */
    public void requstIsRegister(String phone){
        IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
        if (view != null) view.showProgress();
        mModel.requestIsRegister(phone, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                try{
                    IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
                    ResponseEntity entity = getResponse(t,null);
                    if (entity.isSuccess()) {
                        if (view != null) {
                            view.dismissProgress();
                            view.onHasRegistered();
                        }
                    }else{
                        if (view != null) {
                        	view.dismissProgress();
                            view.showToast(entity.getError());
                        }
                    }
                }catch(Exception e){
                    IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
                    if (view != null) {
                        view.dismissProgress();
                        view.showToast(R.string.unexpected_errors);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                showErro(error);
            }
        });
    }

    /**
     * Maps a Volley failure for the two calls that show progress. 408 shows a retry or no-network
     * hint depending on Utils.isConnected(), and 400, 500, 502 and 503 show a service-unavailable
     * message. 401 and 407 call unauthorized(), and any other status shows the generic error.
     */
    private void showErro(VolleyError error){
        IForgetPasswordView view = mWeakView == null ? null : mWeakView.get();
        try{
            // When the error carries no network response this read throws, so the catch treats the
            // failure as a timeout or lost connection.
            int code = error.networkResponse.statusCode;
            if (code == HttpStatus.SC_REQUEST_TIMEOUT) {
                if (view != null) view.dismissProgress();
                if (view != null) view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
            }else if(code == HttpStatus.SC_BAD_REQUEST || code == HttpStatus.SC_BAD_GATEWAY || code == HttpStatus.SC_SERVICE_UNAVAILABLE
                    || code == HttpStatus.SC_INTERNAL_SERVER_ERROR){
                if (view != null) view.dismissProgress();
                if (view != null) view.showToast(R.string.service_not_available);
            }else if(code == HttpStatus.SC_UNAUTHORIZED
                    || code == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED){
                // unauthorized() runs even if the view has been collected; only dismissing the
                // progress depends on the view.
                if (view != null) view.dismissProgress();
                unauthorized();
            }else{
                if (view != null) view.dismissProgress();
                if (view != null) view.showToast(R.string.unexpected_errors);
            }
        }catch(Exception e){
            if (view != null) view.dismissProgress();
            if (view != null) view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
        }
    }


    @Override
    public void onDestory() {
        super.onDestory();
        // Asks the model to stop its requests after the base class's own cleanup.
        mModel.stopAllReuqst();
    }
}
