/*
 * Loads the commerce and industry supply record for a weakly held IServiceSupplyView. request
 * starts the refresh animation and asks the model for data. A successful response passes its
 * result text and count to an AsynHelper task tagged ANALYSIS_COMMERCE_INDUSTRY_SUPPLY_TAG, and
 * the first entry of the resulting list goes to the view. Server errors, network errors and parse
 * exceptions stop the animation and then either show a toast or call unauthorized. onDestory stops
 * the model and the base-class task.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.model.ICommerceIndustryModel;
import com.elroro.mobile.android.witsparkxls.model.impl.CommerceIndustryModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceSupplyView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class CommerceIndustryPresenter extends BasePresenter {
    /**
     * Each presenter owns its own model, so stopAllReuqst in onDestory only affects this
     * presenter's requests.
     */
    private ICommerceIndustryModel mModel = new CommerceIndustryModel();
    private WeakReference<IServiceSupplyView> mWeakView;

    /**
     * The implicit super() call opens the shared preferences before the weak references are set.
     */
    public CommerceIndustryPresenter(Context context, IServiceSupplyView view) {
        if (context != null) {
            mWeakContext = new WeakReference<Context>(context);
        }
        if (view != null) {
            mWeakView = new WeakReference<IServiceSupplyView>(view);
        }
    }

    public void request() {
        IServiceSupplyView view = mWeakView == null ? null : mWeakView.get();

        if (view != null) {
            view.startRefreshAnim();
        }

        mModel.request(new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                IServiceSupplyView view = mWeakView == null ? null : mWeakView.get();

                try {
                    ResponseEntity response = getResponse(jsonObject);
                    if (response.isSuccess()) {

                        // startAsynTask cancels any parse still running, so a newer request
                        // replaces an older one's result.
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_COMMERCE_INDUSTRY_SUPPLY_TAG, new AsynHelper.TaskFinishedListener() {
                            @Override
                            public void back(Object object) {
                                IServiceSupplyView view = mWeakView == null ? null : mWeakView.get();

                                List<SupplyEntity> mData = (List<SupplyEntity>) object;
                                // Only the first parsed entry is shown; an empty list just stops
                                // the animation.
                                if (view != null && mData.size() > 0) {
                                    // As ServiceSupplyPresenter does: favourites are listed by account.
                                    mData.get(0).setAccountId(getAccountId());
                                    view.update(mData.get(0));
                                }

                                if (view != null) {
                                    view.stopRefreshAnim();
                                }
                            }
                        }, response.getResult(), response.getCount());
                    } else {
                        if (view != null) {
                            view.stopRefreshAnim();
                            // A null error makes trim throw, which lands in the catch below and
                            // shows unexpected_errors. An error of exactly "401" after trimming
                            // triggers unauthorized instead of a toast.
                            if (response.getError().trim().equals(UNAUTHCODE)) {
                                unauthorized();
                            } else {
                                view.showToast(response.getError());
                            }
                        }
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.stopRefreshAnim();
                        view.showToast(R.string.unexpected_errors);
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
     * Maps the HTTP status: 408 shows a timeout or no-network toast depending on
     * Utils.isConnected; 400, 500, 502 and 503 show service_not_available; 401 and 407 call
     * unauthorized; any other code shows unexpected_errors.
     */
    private void showError(VolleyError error) {
        IServiceSupplyView view = mWeakView == null ? null : mWeakView.get();

        try {
            int mErrCode = error.networkResponse.statusCode;

            if (mErrCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                if (view != null) {
                    view.stopRefreshAnim();
                }
                if (view != null) {
                    view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
                            : R.string.not_available_network_hint);
                }
            } else if (mErrCode == HttpURLConnection.HTTP_BAD_REQUEST || mErrCode == HttpURLConnection.HTTP_BAD_GATEWAY || mErrCode == HttpURLConnection.HTTP_UNAVAILABLE || mErrCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if (view != null) {
                    view.stopRefreshAnim();
                }
                if (view != null) {
                    view.showToast(R.string.service_not_available);
                }
            } else if (mErrCode == HttpURLConnection.HTTP_UNAUTHORIZED || mErrCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                if (view != null) {
                    view.stopRefreshAnim();
                }
                unauthorized();
            } else {
                if (view != null) {
                    view.stopRefreshAnim();
                }
                if (view != null) {
                    view.showToast(R.string.unexpected_errors);
                }
            }
        } catch (Exception e) {
            if (view != null) {
                view.stopRefreshAnim();
            }
            if (view != null) {
                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try
                        : R.string.not_available_network_hint);
            }
        }
    }

    /**
     * Cancels the base-class parsing task, then stops this presenter's pending model requests.
     */
    @Override
    public void onDestory() {
        super.onDestory();

        mModel.stopAllReuqst();
    }
}
