/*
 * Loads a paged list of enterprise entries for a list screen and drives that screen's refresh and
 * append callbacks. request asks the model for the current page of 20 and checks the response
 * envelope. It then hands the result and count to a parsing task, whose callback fills the view
 * and advances the page counter. The view and context are held only through weak references, so
 * each callback re-reads the view and skips UI work once it is gone. Network failures are mapped
 * from the HTTP status to a toast or to unauthorized(), and onDestory asks the model to stop its
 * requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IEnterpriseListModel;
import com.elroro.mobile.android.witsparkxls.model.impl.EnterpriseListModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IEnterpriseListView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class EnterpriseListPresenter extends BasePresenter{

    private WeakReference<IEnterpriseListView> mWeakView;
    private IEnterpriseListModel mModel;
    private final int PAGE_SIZE = 20;
    private final int  FIRST_PAGE = 1;
    /**
     * 1-based number of the next page to request; reset to FIRST_PAGE on refresh and advanced only
     * after a page that returned at least one item.
     */
    private int currentPage = 1;

    /**
     * With a null view no weak reference is created, and every callback then treats the view as
     * gone.
     */
    public EnterpriseListPresenter(IEnterpriseListView mView){
        mModel = new EnterpriseListModel();
        if (mView != null) {
            mWeakView = new WeakReference<IEnterpriseListView>(mView);
        }
    }

    public EnterpriseListPresenter(Context mContext,IEnterpriseListView mView){
        this(mView);
        if (mContext != null) {
            mWeakContext = new WeakReference<Context>(mContext);
        }
    }

    /**
     * isRefresh true restarts from page 1 and replaces the list; false requests currentPage and
     * appends. Example: a refresh fetches page 1 with 20 items, currentPage becomes 2, and the
     * next load-more asks for page 2.
     */
    public void request(boolean isRefresh){
        if (isRefresh) {
            currentPage = FIRST_PAGE;
            IEnterpriseListView view = mWeakView == null ? null : mWeakView.get();
            if (view != null) {
                view.startRefreshAnim();
            }
        }

        mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                IEnterpriseListView view = mWeakView == null ? null : mWeakView.get();
                try{
                    ResponseEntity entity = getResponse(t);
                    if (entity.isSuccess()) {
                        // Captured when the response arrives, so the parsing callback updates the
                        // view that was alive at that moment.
                        final IEnterpriseListView currentView = view;
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_ENTERPRISE_INTRODUCTION_LIST_TAG,
                                new AsynHelper.TaskFinishedListener() {
                                    @Override
                                    public void back(Object object) {
                                        @SuppressWarnings("unchecked")
                                        List<EnterpriseListEntity> mData = (List<EnterpriseListEntity>) object;
                                        if (currentView != null) {
                                            if (isRefresh) {
                                                currentView.updateItems(mData);
                                            }else{
                                                currentView.loadItems(mData);
                                            }
                                        }
                                        // A null or empty page leaves currentPage unchanged, so
                                        // the next load-more asks for the same page again.
                                        if (mData != null && mData.size() > 0) {
                                            currentPage++;
                                        }
                                        if (currentView != null) {
                                            currentView.stopRefreshUI();
                                        }
                                    }
                                }, entity.getResult(), entity.getCount());
                    }else{
                        if (view != null) {
                            view.stopRefreshUI();
                            // A rejected envelope whose error text is 401, surrounding spaces
                            // ignored, is handled as unauthorized instead of shown; either outcome
                            // runs only while the view is still alive.
                            if (entity.getError().trim().equals("401")) {
                                unauthorized();
                            }else{
                                view.showToast(entity.getError());
                            }
                        }
                    }
                }catch(Exception e){
                    if (view != null) {
                        view.stopRefreshUI();
                        view.showToast(R.string.unexpected_errors);
                    }
                }
            }
            @Override
            public void onFailed(VolleyError error) {
                IEnterpriseListView view = mWeakView == null ? null : mWeakView.get();
                try{
                    // If the error carries no network response this read throws, and the catch
                    // below shows the timeout or no-network message instead.
                    int code = error.networkResponse.statusCode;
                    // 408 shows a retry hint when Utils.isConnected() reports a connection,
                    // otherwise a no-network hint.
                    if (code == HttpStatus.SC_REQUEST_TIMEOUT) {
                        if (view != null) view.stopRefreshUI();
                        if (view != null) view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    }else if(code == HttpStatus.SC_BAD_REQUEST || code == HttpStatus.SC_BAD_GATEWAY || code == HttpStatus.SC_SERVICE_UNAVAILABLE
                            || code == HttpStatus.SC_INTERNAL_SERVER_ERROR){
                        if (view != null) view.stopRefreshUI();
                        if (view != null) view.showToast(R.string.service_not_available);
                    }else if(code == HttpStatus.SC_UNAUTHORIZED
                            || code == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED){
                        if (view != null) view.stopRefreshUI();
                        unauthorized();
                    }else{
                        if (view != null) view.stopRefreshUI();
                        if (view != null) view.showToast(R.string.unexpected_errors);
                    }
                }catch(Exception e){
                    if (view != null) view.stopRefreshUI();
                    if (view != null) view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                }
            }
        });
    }


    @Override
    public void onDestory() {
        super.onDestory();
        // Asks the model to stop its requests after the base class's own cleanup has run.
        mModel.stopAllReuqst();
    }
}
