/*
 * Loads one detail item for a tab-specific content type and delivers it to a weakly held view
 * typed by T, after parsing it in an async task. The tab number fixed at construction chooses both
 * the JSON key the response is read under and the argument passed to the parsing task. Failures
 * close the progress dialog and show a toast chosen by HTTP status, while 401 and 407 go to
 * unauthorized(). onDestory cancels the model's pending requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.INewsInforModel;
import com.elroro.mobile.android.witsparkxls.model.impl.NewsInforModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * T is the detail type the view expects. The async result is cast to it unchecked, so it must
 * match what the parser builds for this tab.
 */
public class NewsInforPresenter<T> extends BasePresenter {
    private WeakReference<INewsInforView<T>> mWeakView;
    private INewsInforModel mModel;
    /**
     * Tab number, also given to the model, that decides how responses are read and parsed.
     */
    private final int TAB;

    public NewsInforPresenter(INewsInforView<T> view, int tab) {
        if (view != null) {
            mWeakView = new WeakReference<>(view);
        }
        mModel = new NewsInforModel(tab);
        this.TAB = tab;

    }

    /**
     * Delegates to the view-and-tab constructor, then keeps the context weakly. The other
     * constructor leaves the context unset.
     */
    public NewsInforPresenter(Context context, INewsInforView<T> view, int tab) {
        this(view, tab);
        if (context != null) {
            mWeakContext = new WeakReference<>(context);
        }
    }

    // Picks the key under which the detail data of the current tab is nested
    private ResponseEntity getResponseEntity(JSONObject object) {
        // Example: tab 22 or 23 reads the "foundandimage" key and tab 12 reads "character1". A tab
        // not listed, such as 1, uses the single-argument getResponse.
        ResponseEntity responseEntity;
        switch (TAB) {
            case 4:
            case 5:
            case 6:
                responseEntity = getResponse(object, "notice");
                break;
            case 19:
                responseEntity = getResponse(object, "jobandimage");
                break;
            case 17:
                responseEntity = getResponse(object, "officeandimage");
                break;
            case 16:
                responseEntity = getResponse(object, "decoratedandimage");
                break;
            case 15:
                responseEntity = getResponse(object, "repairandimage");
                break;
            case 22:
            case 23:
                responseEntity = getResponse(object, "foundandimage");
                break;
            case 9:
            case 12:
            case 13:
                responseEntity = getResponse(object, "character1");
                break;
            default:
                responseEntity = getResponse(object);
                break;
        }
        return responseEntity;
    }

    /**
     * Shows progress before the request. The dialog is dismissed on every outcome below while the
     * view exists.
     */
    public void request(String id) {
        INewsInforView<T> view = mWeakView == null ? null : mWeakView.get();
        if (view != null) {
            view.showProgress();
        }
        mModel.requst(id, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                INewsInforView<T> finalView = mWeakView == null ? null : mWeakView.get();
                // Any exception thrown while reading the response or starting the parse ends in
                // the generic error toast rather than leaving the callback.
                try {
                    ResponseEntity responseEntity = getResponseEntity(object);
                    if (responseEntity.isSuccess()) {
                        // The raw result and TAB go to the parsing task. The view is read again in
                        // its callback because parsing finishes later.
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_NEWS_INFOR_TAG, new AsynHelper.TaskFinishedListener() {
                            @Override
                            public void back(Object object) {
                                INewsInforView<T> finalView = mWeakView == null ? null : mWeakView.get();
                                if (finalView != null) {
                                    finalView.upadate((T) object);
                                    finalView.dismissProgress();
                                }
                            }
                        }, responseEntity.getResult(), TAB);
                    } else {
                        if (finalView != null) {
                            finalView.dismissProgress();
                            finalView.showToast(responseEntity.getError());
                        }
                    }
                } catch (Exception e) {
                    if (finalView != null) {
                        finalView.dismissProgress();
                        finalView.showToast(R.string.unexpected_errors);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError e) {
                INewsInforView<T> view = mWeakView == null ? null : mWeakView
                        .get();
                try {
                    // When no HTTP response came back, Volley leaves networkResponse null. This
                    // line then throws, and the catch block shows the timeout or no-network hint.
                    int code = e.networkResponse.statusCode;
                    if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (view != null) {
                            view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                        }
                    } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        // Called whether or not the view still exists.
                        unauthorized();
                    } else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // A 400 and the 500, 502 and 503 codes in the next branch all show the
                        // same service-unavailable toast.
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (view != null) {
                            view.showToast(R.string.service_not_available);
                        }
                    } else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (view != null) {
                            view.showToast(R.string.service_not_available);
                        }
                    } else {
                        if (view != null) {
                            view.dismissProgress();
                        }
                        if (view != null) {
                            view.showToast(R.string.unexpected_errors);
                        }
                    }
                } catch (Exception ex) {
                    if (view != null) {
                        view.dismissProgress();
                    }
                    if (view != null) {
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    }
                }
            }
        });
    }


    /**
     * Runs the base cleanup first, then cancels every model request still pending.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        mModel.stopAllReuqst();
    }
}
