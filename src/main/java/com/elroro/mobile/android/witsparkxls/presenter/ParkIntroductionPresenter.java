/*
 * Fetches the park introduction on each call and hands the result object to a weakly held view,
 * showing the view's refresh animation while the request runs. The response is read through the
 * base class's getResponse, and its result string is converted to a JSONObject for the view. On
 * failure the animation stops first, then a toast is picked from the HTTP status, with 401 and 407
 * routed to unauthorized(). onDestory cancels the model's pending requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IParkIntroductionModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ParkIntroductionModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IParkIntroductionView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class ParkIntroductionPresenter extends BasePresenter {
    private WeakReference<IParkIntroductionView> mWeakView;
    private IParkIntroductionModel mModel;

    /**
     * Runs the base cleanup, then cancels requests the model still has in flight.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        mModel.stopAllReuqst();
    }

    public ParkIntroductionPresenter(IParkIntroductionView view) {
        if (view != null) {
            mWeakView = new WeakReference<>(view);
        }
        mModel = new ParkIntroductionModel();
    }

    /**
     * Delegates to the view-only constructor, then keeps the context weakly. Without this
     * constructor the context stays unset.
     */
    public ParkIntroductionPresenter(Context context, IParkIntroductionView view) {
        this(view);
        if (context != null) {
            mWeakContext = new WeakReference<>(context);
        }
    }

    public void request() {
        IParkIntroductionView view = mWeakView == null ? null : mWeakView.get();
        if (view != null) {
            view.startRefreshAnim();
        }
        mModel.request(new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ResponseEntity responseEntity = getResponse(jsonObject);
                IParkIntroductionView view = mWeakView == null ? null : mWeakView.get();
                if (responseEntity.isSuccess()) {
                    // The result arrives as a string and is parsed into a JSONObject before the
                    // view's update.
                    JSONObject object = JSONUtil.getJSONObject(responseEntity.getResult());
                    if (view != null) {
                        view.update(object);
                        view.stopRefreshAnim();
                    }
                } else {
                    // A response the server marks unsuccessful only stops the animation. No
                    // message is shown.
                    if (view != null) {
                        view.stopRefreshAnim();
                    }
                }
            }

            @Override
            public void onFailed(VolleyError e) {
                IParkIntroductionView view = mWeakView == null ? null
                        : mWeakView.get();
                // The animation is stopped before the status is read, so every branch below,
                // including the catch, only has to pick a message.
                if (view != null) {
                    view.stopRefreshAnim();
                }
                try {
                    // Volley leaves networkResponse null when no HTTP response came back. The
                    // resulting exception lands in the catch block, which shows the timeout or
                    // no-network hint.
                    int code = e.networkResponse.statusCode;
                    if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (view != null) {
                            view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                        }
                    } else if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        if (view != null) {
                            view.showToast(R.string.service_not_available);
                        }
                    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                        unauthorized();
                    } else {
                        if (view != null) {
                            view.showToast(R.string.unexpected_errors);
                        }
                    }
                } catch (Exception ex) {
                    if (view != null) {
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    }
                }
            }
        });
    }
}
