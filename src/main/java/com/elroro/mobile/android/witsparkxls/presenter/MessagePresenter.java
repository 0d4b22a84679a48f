/*
 * Drives a paged message list screen. It asks the model for pages, clears all messages or deletes
 * one, and reports results to a view held only through a weak reference. A successful list
 * response is parsed into a ResponseEntity and then handed to an async task, and the view receives
 * the parsed items from that task. Clear and delete act on the view directly. Server errors with
 * text "401" and HTTP 401 or 407 failures go to unauthorized(), and other failures show a toast.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.MessageEntity;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IMessageModel;
import com.elroro.mobile.android.witsparkxls.model.impl.MessageModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IMessageView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class MessagePresenter extends BasePresenter {

    /**
     * Page size sent with every list request. Pages are numbered from 1, not 0.
     */
    private final int PAGE_SIZE = 10;
    private final int FIRST_PAGE = 1;
    /**
     * Next page to fetch. It is reset to FIRST_PAGE on refresh and advanced only after a non-empty
     * page arrives.
     */
    private int currentPage = FIRST_PAGE;
    /**
     * Held weakly so a pending network callback does not keep a closed screen alive. Every
     * callback re-reads it and skips UI work when it is gone.
     */
    private WeakReference<IMessageView> mWeakView;
    private IMessageModel mModel;

    public MessagePresenter(Context context, IMessageView view) {
        if (view != null) {
            mWeakView = new WeakReference<>(view);
        }
        mModel = new MessageModel();
        if (context != null) {
            mWeakContext = new WeakReference<>(context);
        }
    }

    /**
     * With isRefresh true, the list restarts at page 1 and the view replaces its items. With
     * false, the next page is fetched and appended.
     */
    public void request(final boolean isRefresh) {
        if (isRefresh) {
            currentPage = FIRST_PAGE;
            IMessageView view = mWeakView == null ? null : mWeakView.get();
            if (view != null) {
                view.startRefreshAnim();
            }
        }
        mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                IMessageView view = mWeakView == null ? null : mWeakView.get();
                ResponseEntity responseEntity = getResponse(object);
                if (responseEntity.isSuccess()) {
                    // Parsing runs through startAsynTask, with the result body and the total count
                    // as extra arguments. The view is read again in the callback because it may
                    // have gone away in the meantime.
                    startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_MESSAGE_LIST_TAG, new AsynHelper.TaskFinishedListener() {
                        @Override
                        public void back(Object object) {
                            IMessageView view = mWeakView == null ? null : mWeakView.get();
                            List<MessageEntity> mData = (List<MessageEntity>) object;
                            if (view != null) {
                                if (isRefresh) {
                                    view.updateItems(mData);
                                } else {
                                    view.loadItems(mData);
                                }
                            }
                            // Example: a refresh returns 10 items, so currentPage goes from 1 to 2
                            // and the next load asks for page 2. An empty or null page leaves it
                            // unchanged, so a later load asks for the same page again.
                            if (mData != null && mData.size() > 0) {
                                currentPage++;
                            }
                            if (view != null) {
                                view.stopRefreshUI();
                            }
                        }
                    }, responseEntity.getResult(), responseEntity.getCount());
                } else {
                    if (view != null) {
                        view.stopRefreshUI();
                        // The error text is compared after trimming. On this path, unauthorized()
                        // is reached only while the view still exists.
                        if (responseEntity.getError().trim().equals("401")) {
                            unauthorized();
                        } else {
                            view.showToast(responseEntity.getError());
                        }
                    }
                }
            }

            @Override
            public void onFailed(VolleyError e) {
                showError(e);
            }
        });
    }

    /**
     * Shows progress, asks the server to clear all messages, and empties the view only after the
     * server reports success.
     */
    public void requestClear() {
        IMessageView view = mWeakView == null ? null : mWeakView.get();
        if (view != null) {
            view.showProgress();
        }
        mModel.requestClear(new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String s) {
                IMessageView view = mWeakView == null ? null : mWeakView.get();
                // Clear and delete receive a raw string, so it is turned into a JSONObject before
                // the shared response parsing.
                JSONObject object = JSONUtil.getJSONObject(s);
                ResponseEntity responseEntity = getResponse(object);
                if (responseEntity.isSuccess()) {
                    if (view != null) {
                        view.clear();
                        view.dismissProgress();
                    }
                } else {
                    if (view != null) {
                        view.dismissProgress();
                        if (responseEntity.getError().trim().equals("401")) {
                            unauthorized();
                        } else {
                            view.showToast(responseEntity.getError());
                        }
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
     * The id names the message on the server. Position is final so the callback can remove that
     * same row from the view once deletion succeeds.
     */
    public void delete(String id, final int position) {
        IMessageView view = mWeakView == null ? null : mWeakView
                .get();
        if (view != null) {
            view.showProgress();
        }
        mModel.delete(id, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String s) {
                IMessageView view = mWeakView == null ? null : mWeakView
                        .get();
                JSONObject object = JSONUtil.getJSONObject(s);
                ResponseEntity responseEntity = getResponse(object);
                if (responseEntity.isSuccess()) {

                    if (view != null) {
                        view.delete(position);
                        view.dismissProgress();
                    }
                } else {
                    if (view != null) {
                        view.dismissProgress();
                        if (responseEntity.getError().trim().equals("401")) {
                            unauthorized();
                        } else {
                            view.showToast(responseEntity.getError());
                        }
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
     * Shared by all three requests, so it both stops the refresh animation and dismisses the
     * progress dialog, whichever one was showing.
     */
    private void showError(VolleyError e) {
        IMessageView view = mWeakView == null ? null : mWeakView.get();
        try {
            // Volley leaves networkResponse null when no HTTP response arrived, for example on a
            // connection timeout. Reading statusCode then throws, and the catch block shows the
            // timeout or no-network hint.
            int code = e.networkResponse.statusCode;
            if (code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                if (view != null) {
                    view.stopRefreshUI();
                    view.dismissProgress();
                    // A 408 is reported as a timeout when a connection exists, and otherwise as no
                    // network.
                    view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                }
            } else if (code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if (view != null) {
                    view.dismissProgress();
                    view.stopRefreshUI();
                    view.showToast(R.string.service_not_available);
                }
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                if (view != null) {
                    view.stopRefreshUI();
                    view.dismissProgress();
                }
                // Called even when the view is gone, unlike the server-error path in request.
                unauthorized();
            } else {
                if (view != null) {
                    view.stopRefreshUI();
                    view.dismissProgress();
                    view.showToast(R.string.unexpected_errors);
                }
            }
        } catch (Exception ex) {
            if (view != null) {
                view.stopRefreshUI();
                view.dismissProgress();
                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
            }
        }
    }

    /**
     * Runs the base cleanup first, then cancels every request the model still has in flight.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        mModel.stopAllReuqst();
    }
}
