/*
 * Sends user feedback through the model and reports the outcome to a feedback view. The view and
 * context are held only weakly, so each callback reads the view again and skips UI calls once it
 * is gone. A request starts the refresh animation. Every outcome path stops the animation, then
 * signals success, shows a message or calls unauthorized().
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IAboutFeedBackModel;
import com.elroro.mobile.android.witsparkxls.model.impl.AboutFeedBackModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IAboutFeedBackView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class AboutFeedBackPresenter extends BasePresenter {

    private WeakReference<IAboutFeedBackView> mWeakView;
    private IAboutFeedBackModel mModel = new AboutFeedBackModel();

    public AboutFeedBackPresenter(Context context, IAboutFeedBackView view) {

        if(context!=null) {
            mWeakContext = new WeakReference<Context>(context);
        }
        if(view!=null) {
            mWeakView = new WeakReference<IAboutFeedBackView>(view);
        }

    }

    //请求提交数据
    public void request(String content,String concat,String tel) {

        // The view may already be gone here, yet the request is still sent.
        IAboutFeedBackView view = mWeakView==null?null:mWeakView.get();
        if(view!=null){view.startRefreshAnim();}
        mModel.request(content, concat, tel, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                IAboutFeedBackView view = mWeakView==null?null:mWeakView.get();
                try {
                    // The reply arrives as a string and is parsed here. A parse failure, or any
                    // exception while reading the entity, lands in the catch and shows the generic
                    // unexpected-error message.
                    final ResponseEntity responseEntity = getResponse(JSONUtil.getJSONObject(response));
                    if(responseEntity.isSuccess()) {
                        if(view!=null){
                            view.stopRefreshAnim();
                            view.onSuccess();
                        }
                    }else {
                        if(view!=null){
                            view.stopRefreshAnim();
                            // The server's error text is shown as it is.
                            view.showToast(responseEntity.getError());
                        }
                    }
                }catch (Exception ex) {
                    if(view!=null){
                        view.stopRefreshAnim();
                        view.showToast(R.string.unexpected_errors);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IAboutFeedBackView view = mWeakView==null?null:mWeakView.get();
                try {
                    // Reading statusCode throws when the error carries no network response, which
                    // sends control to the catch below.
                    int code = error.networkResponse.statusCode;
                    // Status mapping: 408 shows a retry hint if the device is connected and a
                    // no-network hint if not. 500, 502, 503 and 400 show service-not-available.
                    // 401 and 407 hand off to unauthorized(). Any other code shows the generic
                    // error.
                    if(code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if(view!=null){view.stopRefreshAnim();}
                        if(view!=null){view.showToast(Utils.isConnected()?R.string.request_timeout_with_try:R.string.not_available_network_hint);}

                    }else if(code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        if(view!=null){view.stopRefreshAnim();}
                        if(view!=null){view.showToast(R.string.service_not_available);}
                    }else if(code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                        if(view!=null){view.stopRefreshAnim();}
                        unauthorized();
                    }else if(code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        if(view!=null){view.stopRefreshAnim();}
                        if(view!=null){view.showToast(R.string.service_not_available);}
                    }else {
                        if(view!=null){view.stopRefreshAnim();}
                        if(view!=null){view.showToast(R.string.unexpected_errors);}
                    }
                }catch(Exception ex) {
                    if(view!=null){view.stopRefreshAnim();}
                    // With no status code to go on, the message depends only on current
                    // connectivity, just as for a timeout.
                    if(view!=null){view.showToast(Utils.isConnected()?R.string.request_timeout_with_try:R.string.not_available_network_hint);}
                }

            }
        });
    }


    @Override
    public void onDestory() {
        // Base cleanup runs first, then the model stops its outstanding requests.
        super.onDestory();
        mModel.stopAllReuqst();
    }
}
