/*
 * Loads a paged list of service products for one supplier and type, and feeds each page to a view
 * that is held only weakly. request(true) resets paging to the first page and starts the refresh
 * animation, while request(false) asks for the page held in currentPage. The model performs the
 * network call. A successful envelope is parsed off the callback by startAsynTask, after which the
 * view either gets updateItems or loadItems and currentPage may advance. Failures stop the refresh
 * animation and map HTTP status codes to toasts or to the base class's unauthorized handling.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.model.IServiceProductsModel;
import com.elroro.mobile.android.witsparkxls.model.impl.ServiceProductsModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceProductsView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class ServiceProductsPresenter extends BasePresenter {

    private IServiceProductsModel mModel;

    private WeakReference<IServiceProductsView> mWeakView;

    /**
     * Items requested per page, passed unchanged to the model on every call.
     */
    private final int PAGE_SIZE = 10;

    private final int FIRST_PAGE = 1;

    /**
     * Next page to request. It starts at 1, goes back to 1 on refresh, and moves up by one only
     * after a page returns at least one item.
     */
    private int currentPage = FIRST_PAGE;

    /**
     * Either context or view may be null; the matching weak reference is then left unset, and
     * every later view lookup treats the view as gone.
     */
    public ServiceProductsPresenter(Context context ,IServiceProductsView view , String supplyId , String typeNo){
        mModel = new ServiceProductsModel(supplyId,typeNo);

        if (context != null){
            mWeakContext = new WeakReference<>(context);
        }

        if (view != null){
            mWeakView = new WeakReference<>(view);
        }
    }

    /**
     * isRefresh decides both the starting page and whether parsed items later go to updateItems or
     * to loadItems.
     */
    public void request(final boolean isRefresh){

        IServiceProductsView currentView = null;

        if (isRefresh){
            currentPage = FIRST_PAGE;

            // Only the refresh path starts the animation, but the stop calls below run on both
            // paths.
            currentView = mWeakView == null ? null : mWeakView.get();
            if (currentView != null){
                currentView.startRefreshAnim();
            }
        }

        // Example: a refresh asks for page 1 with size 10; if it returns 10 items, currentPage
        // becomes 2, so the next request(false) asks for page 2.
        mModel.request(currentPage, PAGE_SIZE, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The view is looked up again because it may have been released while the request
                // was in flight; this final copy is also what the parse callback below uses.
                final IServiceProductsView currentView = mWeakView == null ? null : mWeakView.get();
                try {
                    ResponseEntity responseEntity = getResponse(response);

                    if (responseEntity.isSuccess()){
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_CONVENIENCE_SHOP_DETAIL_TAG, new AsynHelper.TaskFinishedListener() {
                            @Override
                            public void back(Object object) {
                                // The cast relies on the parse task for this tag returning a list
                                // of these entities; a null result is still passed to the view.
                                List<RestuarantServiceEntity> mData = (List<RestuarantServiceEntity>)object;

                                if (currentView != null){
                                    if (isRefresh){
                                        currentView.updateItems(mData);
                                    }else {
                                        currentView.loadItems(mData);
                                    }
                                }

                                // An empty or null page leaves currentPage unchanged, so the next
                                // load asks for the same page again.
                                if (mData != null && mData.size() > 0){
                                    currentPage++;
                                }

                                if (currentView != null){
                                    currentView.stopRefreshAnim();
                                }
                            }
                        },responseEntity.getResult());
                    }else {
                        if (currentView != null){
                            currentView.stopRefreshAnim();

                            // A server error text of 401, with surrounding spaces ignored, is
                            // handled like an HTTP 401 response.
                            if (responseEntity.getError().trim().equals("401")){
                                unauthorized();
                            }else {
                                currentView.showToast(responseEntity.getError());
                            }
                        }
                    }
                }catch (Exception e){
                    // Any exception while unpacking the envelope or starting the parse task ends
                    // with the generic error toast.
                    if (currentView != null){
                        currentView.stopRefreshAnim();
                        currentView.showToast(R.string.unexpected_errors);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IServiceProductsView currentView = mWeakView == null ? null : mWeakView.get();
                try {
                    // When the failure carries no network response, as with a lost connection,
                    // this read throws and the catch block below shows the timeout or no-network
                    // hint instead.
                    int errorCode = error.networkResponse.statusCode;

                    // 408: the hint chosen depends on whether Utils reports a connection.
                    if (errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        if (currentView != null) {
                            currentView.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                        }
                    }else if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST || errorCode == HttpURLConnection.HTTP_BAD_GATEWAY || errorCode == HttpURLConnection.HTTP_UNAVAILABLE || errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        // 400, 502, 503 and 500 all share the service-not-available toast.
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        if (currentView != null) {
                            currentView.showToast(R.string.service_not_available);
                        }
                    }else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                        // 401 and 407 go to the base class's unauthorized handling with no toast,
                        // and that call runs even when no view is left.
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        unauthorized();
                    }else {
                        if (currentView != null) {
                            currentView.stopRefreshAnim();
                        }

                        if (currentView != null) {
                            currentView.showToast(R.string.unexpected_errors);
                        }
                    }
                } catch (Exception e){
                    if (currentView != null) {
                        currentView.stopRefreshAnim();
                    }

                    if (currentView != null) {
                        currentView.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    }
                }
            }
        });
    }

}
