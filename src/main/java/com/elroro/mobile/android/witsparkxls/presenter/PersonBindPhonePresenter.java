/*
 * Binds a phone number to the account in two steps. requestCode asks the model to send a code to
 * the phone, and request submits the phone and code while the view shows a refresh animation. Both
 * use model listeners that read the weakly held view again, so a destroyed view is skipped.
 * requestCode shows no progress, and on success it does nothing.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IPersonBindPhoneModel;
import com.elroro.mobile.android.witsparkxls.model.impl.PersonBindPhoneModel;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPersonBindPhoneView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PersonBindPhonePresenter extends BasePresenter {
    private WeakReference<IPersonBindPhoneView> mWeakView;
    /**
     * One model per presenter, created when the field is initialised and used by both request
     * methods.
     */
    private IPersonBindPhoneModel mModel = new PersonBindPhoneModel();

    @Override
    public void onDestory() {
        super.onDestory();
        // Stops the model's pending requests once the base teardown has run.
        mModel.stopAllReuqst();
    }

    public PersonBindPhonePresenter(Context context, IPersonBindPhoneView view) {
        if (context != null)
            mWeakContext = new WeakReference<Context>(context);
        if (view != null)
            mWeakView = new WeakReference<IPersonBindPhoneView>(view);
    }

    /**
     * The refresh animation starts here and is stopped on every success, failure and error path
     * below.
     */
    public void request(final String phone, final String code) {
        IPersonBindPhoneView view = mWeakView == null ? null : mWeakView.get();
        if (view != null)
            view.startRefreshAnim();

        mModel.requst(phone, code, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                IPersonBindPhoneView view = mWeakView == null ? null : mWeakView.get();

                ResponseEntity entity = getResponse(response);

                // The animation is stopped before the view is notified, whichever way the result
                // goes.
                if (entity.isSuccess()) {
                    if (view != null)
                        view.stopRefreshAnim();
                    if (view != null)
                        view.onSuccess();
                } else {
                    if (view != null)
                        view.stopRefreshAnim();
                    // Both branches sit under this view check, so unauthorized() is reached only
                    // while the view still exists. A body error of "401", after trimming, goes
                    // there; other text is shown as a toast.
                    if (view != null)
                        if (entity.getError().trim().equals("401"))
                            unauthorized();
                        else
                            view.showToast(entity.getError());
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IPersonBindPhoneView view = mWeakView == null ? null : mWeakView.get();
                try {
                    // 408 gives the timeout or no-network toast, chosen by Utils.isConnected().
                    // 400, 500, 502 and 503 give service_not_available, and 401 and 407 call
                    // unauthorized(). Any other status, for example 404, gives unexpected_errors.
                    // A missing networkResponse throws here and is handled by the catch.
                    int code = error.networkResponse.statusCode;
                    if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (view != null)
                            view.stopRefreshAnim();
                        if (view != null)
                            view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    } else if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        if (view != null)
                            view.stopRefreshAnim();
                        if (view != null)
                            view.showToast(R.string.service_not_available);
                    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                        if (view != null)
                            view.stopRefreshAnim();
                        unauthorized();
                    } else {
                        if (view != null)
                            view.stopRefreshAnim();
                        if (view != null)
                            view.showToast(R.string.unexpected_errors);
                    }
                } catch (Exception e) {
                    if (view != null)
                        view.stopRefreshAnim();
                    if (view != null)
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                }
            }
        });
    }

    /**
     * No progress is shown. A server-side failure shows the server's error text, and every
     * transport failure shows one generic message without checking the status code.
     */
    public void requestCode(final String phone) {
        mModel.requstCode(phone, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                IPersonBindPhoneView view = mWeakView == null ? null : mWeakView.get();
                ResponseEntity entity = getResponse(response);

                // Success is silent, so the view gets no confirmation that a code was sent.
                if (!entity.isSuccess()) {

                    if (view != null)
                        view.showToast(entity.getError());

                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IPersonBindPhoneView view = mWeakView == null ? null : mWeakView.get();
                if (view != null)
                    view.showToast(R.string.unexpected_errors);
            }
        });
    }
}
