/*
 * Loads a paged list of enterprise appeals for one tab and deletes single appeals, updating a
 * weakly held view. A refresh resets paging to the first page and replaces the view's items; a
 * non-refresh call appends the next page. Successful replies are parsed through an async task
 * keyed by tag and tab. The page counter advances only after a non-empty page arrives. List and
 * delete failures share one mapping from HTTP status to UI messages.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IAppealModel;
import com.elroro.mobile.android.witsparkxls.model.impl.AppealModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IAppealView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class AppealPresenter extends BasePresenter {
    /**
     * Ten items are requested per page, and pages are numbered from one.
     */
    private final int PAGE_SIZE = 10;
    private final int FIRST_PAGE = 1;

    /**
     * The next page to request: a refresh resets it, and each non-empty page advances it.
     */
    private int currentPage = 1;

    private WeakReference<IAppealView> mWeakView;
    private IAppealModel mModel;
    /**
     * The tab is given to the model at construction and to the parse task with each reply.
     */
    private final int TAB;

    public AppealPresenter(Context context, IAppealView view, int mTab) {
        TAB = mTab;
        if(view!=null) {
            mWeakView = new WeakReference<IAppealView>(view);
        }

        mModel = new AppealModel(mTab);
        if(context!=null) {
            mWeakContext = new WeakReference<Context>(context);
        }
    }

    /**
     * 请求数据
     * @param isRefresh
     */
    public void request(final boolean isRefresh) {
        // Only a refresh shows the loading animation; a load-more call starts without it.
        if(isRefresh) {
            currentPage = FIRST_PAGE;
            IAppealView view = mWeakView==null?null:mWeakView.get();
            if(view!=null){view.startRefreshAnim();}
        }
        // currentPage is read when the call is made, so two load-more calls issued before either
        // reply both ask for the same page.
        mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                IAppealView view  = mWeakView==null?null:mWeakView.get();
                try {
                    ResponseEntity responseEntity = getResponse(response);
                    if(responseEntity.isSuccess()) {
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_ENTERPRISE_APPEAL_TAG, new AsynHelper.TaskFinishedListener() {
                            @Override
                            public void back(Object object) {
                                IAppealView view  = mWeakView==null?null:mWeakView.get();
                                @SuppressWarnings("unchecked")
                                final List<EnterpriseAppealEntity> mData = (List<EnterpriseAppealEntity>)object;
                                if(view!=null) {
                                    if(isRefresh) {
                                        view.updateItems(mData);
                                    }else {
                                        view.loadItems(mData);
                                    }
                                }
                                // After a refresh, page 1 with 10 items moves currentPage to 2. An
                                // empty or null page leaves it unchanged, so the next load-more
                                // asks for that page again.
                                if(mData!=null&&mData.size()>0) {
                                    currentPage++;
                                }
                                if(view!=null) {
                                    view.stopRefreshAnim();
                                }
                            }
                        }, responseEntity.getResult(), TAB);
                    }else {
                        if(view!=null){
                            view.stopRefreshAnim();
                            // The server can report an expired session as the error text "401"
                            // inside a normal reply. That text goes to unauthorized() instead of a
                            // toast, and the check runs only while the view still exists.
                            if(responseEntity.getError().trim().equals("401")) {
                                unauthorized();
                            }else {
                                view.showToast(responseEntity.getError());
                            }
                        }
                    }
                }catch (Exception ex) {
                    // Any exception while reading the reply or starting the parse ends with the
                    // generic message.
                    if(view!=null){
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
     * 删除
     * @param id
     */
    public void delete(final String id) {
        IAppealView view = mWeakView==null?null:mWeakView.get();
        if(view!=null){view.showProgress();}
        // The delete reply body is not examined: any success callback counts as deleted. The id is
        // passed back so the view can drop that item.
        mModel.delete(id, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String response) {
                IAppealView view = mWeakView==null?null:mWeakView.get();
                if(view!=null){
                    view.dismissProgress();
                    view.onDeleteSuccess(id);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                showError(error);
            }
        });
    }

    /**
     * Shared failure handler for list and delete requests, so it stops the refresh animation and
     * dismisses the progress dialog, whichever one is showing.
     */
    private void showError(VolleyError error) {
        IAppealView view  = mWeakView==null?null:mWeakView.get();
        // Reading statusCode throws when the error has no network response. Control then falls to
        // the catch, which picks its message from current connectivity.
        try { int code = error.networkResponse.statusCode;
            if(code == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                if(view!=null){
                    view.stopRefreshAnim();
                    view.dismissProgress();
                    view.showToast(Utils.isConnected()?R.string.request_timeout_with_try:R.string.not_available_network_hint);
                }

            }else if(code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_UNAVAILABLE  || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                if(view!=null){
                    view.stopRefreshAnim();
                    view.dismissProgress();
                    view.showToast(R.string.service_not_available);
                }
            }else if(code==HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH){
                if(view!=null){view.stopRefreshAnim();}
                unauthorized();
            }else {
                if(view!=null){
                    view.stopRefreshAnim();
                    view.dismissProgress();
                    view.showToast(R.string.unexpected_errors);
                }
            }
        }catch(Exception ex) {
            if(view!=null){
                view.stopRefreshAnim();
                view.dismissProgress();
                view.showToast(Utils.isConnected()?R.string.request_timeout_with_try:R.string.not_available_network_hint);
            }
        }
    }
    @Override
    public void onDestory() {
        // Base cleanup runs before the model stops its requests.
        super.onDestory();
        mModel.stopAllReuqst();
    }
}
