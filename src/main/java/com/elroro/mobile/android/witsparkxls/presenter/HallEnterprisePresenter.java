/*
 * Loads paged lists for one tab of a hall screen, with the item type left generic so the same
 * presenter serves different tabs. The tab number fixed at construction selects the model and is
 * passed again to the parsing task. Both request overloads, one of them filtered by a type string,
 * share one page counter with pages of 10. Each response is checked as an envelope, parsed through
 * startAsynTask, and then replaces or extends the view's list, while HTTP failures are mapped to
 * toasts or unauthorized(). The view and context are weakly held, and onDestory asks the model to
 * stop its requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IHallEnterpriseModel;
import com.elroro.mobile.android.witsparkxls.model.impl.HallEnterpriseModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class HallEnterprisePresenter<T> extends BasePresenter {

    /**
     * The view is typed by the same T that the parsing result is cast to, so a presenter and its
     * view must agree on the item type.
     */
    private WeakReference<IHallEnterpriseView<T>>mWeakView;
    private IHallEnterpriseModel mModel;
    private final int PAGE_SIZE = 10;
    private final int  FIRST_PAGE = 1;
    /**
     * Shared by both request overloads; reset to FIRST_PAGE on refresh and advanced only after a
     * non-empty page.
     */
    private int currentPage = 1;
    /**
     * Fixed for the presenter's life; used to build the model and forwarded as the last argument
     * of every parsing task.
     */
    private final int TAB;

    /**
     * The model is created from the tab, so one presenter instance serves exactly one tab.
     */
    public HallEnterprisePresenter(IHallEnterpriseView<T> mView , int tab){
        TAB = tab;
        if (mView != null) {
            mWeakView = new WeakReference<IHallEnterpriseView<T>>(mView);
        }
        mModel = new HallEnterpriseModel(TAB);
    }

    /**
     * Delegates to the view-and-tab constructor, then keeps the context weakly when it is not
     * null.
     */
    public HallEnterprisePresenter(Context mContext,IHallEnterpriseView<T> mView , int tab){
        this(mView,tab);
        if (mContext != null) {
            mWeakContext = new WeakReference<Context>(mContext);
        }
    }



    /**
     * Requests the tab's list without a type filter. Example: with PAGE_SIZE 10, a refresh
     * requests page 1; if 10 items come back currentPage becomes 2, and the next call with false
     * appends page 2.
     */
    public void request(boolean isRefresh){
        if (isRefresh) {
            currentPage = FIRST_PAGE;
            IHallEnterpriseView<T> view = mWeakView == null ? null : mWeakView.get();
            if (view != null) {
               view.startRefreshAnim();
            }
        }
        mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                IHallEnterpriseView<T> view = mWeakView == null ? null : mWeakView.get();
                try{
                    ResponseEntity entity = getResponse(t);
                    if (entity.isSuccess()) {
                        // Captured when the response arrives, so the parsing callback updates the
                        // view that was alive at that moment.
                        final IHallEnterpriseView<T> currentView = view;
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_HALL_ENTERPRISE_LIST_TAG,
                                new AsynHelper.TaskFinishedListener() {
                                    @Override
                                    public void back(Object object) {
                                        @SuppressWarnings("unchecked")
                                        List<T> mData = (List<T>) object;
                                        if (currentView != null) {
                                            if (isRefresh) {
                                                currentView.updateItems(mData);
                                            }else{
                                                currentView.loadItems(mData);
                                            }
                                        }
                                        // A null or empty page keeps currentPage, so the next
                                        // load-more asks for the same page again.
                                        if (mData != null && mData.size() > 0) {
                                            currentPage++;
                                        }
                                        if (currentView != null) currentView.stopRefreshUI();
                                    }
                                }, entity.getResult(), entity.getCount() , TAB);
                    }else{
                        if (view != null) {
                            view.stopRefreshUI();
                            // Error text 401, surrounding spaces ignored, is handled as
                            // unauthorized instead of a toast, and only while the view is alive.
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
                IHallEnterpriseView<T> view = mWeakView == null ? null : mWeakView.get();
                try{
                    // If the error carries no network response this read throws, and the catch
                    // below shows the timeout or no-network message.
                    int code = error.networkResponse.statusCode;
                    // 408 chooses between a retry hint and a no-network hint using
                    // Utils.isConnected(); 400, 500, 502 and 503 show a service-unavailable
                    // message.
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

    /**
     * Same paging as request(boolean), but passes type to the model. Both overloads read and
     * advance the same currentPage, so switching type without a refresh continues at the page
     * reached for the previous type.
     */
    public void request(boolean isRefresh, String type){
        if (isRefresh) {
            currentPage = FIRST_PAGE;
            IHallEnterpriseView<T> view = mWeakView == null ? null : mWeakView.get();
            if (view != null) {
               view.startRefreshAnim();
            }
        }
        mModel.request(type,currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject t) {
                IHallEnterpriseView<T> view = mWeakView == null ? null : mWeakView.get();
                try{
                    ResponseEntity entity = getResponse(t);
                    if (entity.isSuccess()) {
                        final IHallEnterpriseView<T> currentView = view;
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_HALL_ENTERPRISE_LIST_TAG,
                                new AsynHelper.TaskFinishedListener() {
                                    @Override
                                    public void back(Object object) {
                                        @SuppressWarnings("unchecked")
                                        List<T> mData = (List<T>) object;
                                        if (currentView != null) {
                                            if (isRefresh) {
                                                currentView.updateItems(mData);
                                            }else{
                                                currentView.loadItems(mData);
                                            }
                                        }
                                        // Only a non-empty page advances the shared counter.
                                        if (mData != null && mData.size() > 0) {
                                            currentPage++;
                                        }
                                        if (currentView != null) currentView.stopRefreshUI();
                                    }
                                }, entity.getResult(), entity.getCount() , TAB);
                    }else{
                        // Unlike the untyped overload, a rejected envelope here always shows its
                        // error text, including 401, without calling unauthorized().
                        if (view != null) {
                            view.stopRefreshUI();
                            view.showToast(entity.getError());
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
                IHallEnterpriseView<T> view = mWeakView == null ? null : mWeakView.get();
                try{
                    // Without a network response this read throws, and the catch shows the timeout
                    // or no-network hint.
                    int code = error.networkResponse.statusCode;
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
        // Asks the model to stop its requests after the base class's own cleanup.
        mModel.stopAllReuqst();
    }
}
