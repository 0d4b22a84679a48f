/*
 * Loads one special-declaration detail by news id into a weakly held view, and uploads a file for
 * it. request starts the refresh animation and the model fetches the record. A successful envelope
 * is parsed off the callback by startAsynTask before the view's upadate receives it. uploadFile
 * shows a progress indicator that either upload outcome dismisses while the view is present. Every
 * path of request's onFailed also calls dismissProgress alongside stopRefreshAnim. onDestory stops
 * the model's requests.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationDetailEntity;
import com.elroro.mobile.android.witsparkxls.model.ISpecialDeclarationDetailModel;
import com.elroro.mobile.android.witsparkxls.model.impl.SpecialDeclarationDetailModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.ISpecialDeclarationDetailView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class SpecialDeclarationDetailPresenter extends BasePresenter {

    /**
     * This field is public, unlike the model field. A null view at construction leaves it null,
     * and every lookup then yields no view.
     */
    public WeakReference<ISpecialDeclarationDetailView> mWeakView;

    private ISpecialDeclarationDetailModel mModel;

    public SpecialDeclarationDetailPresenter(Context context , ISpecialDeclarationDetailView view){

        if (context != null){
            mWeakContext = new WeakReference<>(context);
        }

        if (view != null){
            mWeakView = new WeakReference<>(view);
        }

        mModel = new SpecialDeclarationDetailModel();
    }

    /**
     * Unlike uploadFile, this starts the refresh animation rather than the progress indicator.
     */
    public void request(String newsId){
        ISpecialDeclarationDetailView currentView = mWeakView == null ? null : mWeakView.get();

        if (currentView != null){
            currentView.startRefreshAnim();
        }

        mModel.requst(newsId, new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The view is read again on arrival because it may have been released while the
                // request ran.
                ISpecialDeclarationDetailView view = mWeakView == null ? null : mWeakView.get();

                try {
                    ResponseEntity responseEntity = getResponse(response);

                    if (responseEntity.isSuccess()){
                        // The extra argument 2 is passed to the parse task together with the
                        // result.
                        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_NEWS_INFOR_TAG, new AsynHelper.TaskFinishedListener() {
                            @Override
                            public void back(Object object) {
                                // Parsing finishes later, so the view is looked up once more; if
                                // it is gone, the parsed entity is dropped.
                                ISpecialDeclarationDetailView view = mWeakView == null ? null : mWeakView.get();
                                if (view != null){
                                    view.upadate((SpecialDeclarationDetailEntity)object);
                                    view.stopRefreshAnim();
                                }
                            }
                        },responseEntity.getResult(),2);
                    }else {
                        // A non-success envelope shows its error text as given, whatever its
                        // value, and clears only the refresh animation.
                        if (view != null){
                            view.stopRefreshAnim();
                            view.showToast(responseEntity.getError());
                        }
                    }
                }catch (Exception e){
                    if (view != null){
                        view.stopRefreshAnim();
                        view.showToast(R.string.unexpected_errors);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                ISpecialDeclarationDetailView view = mWeakView == null ? null : mWeakView.get();
                try {
                    // A failure with no network response, such as a lost connection, throws here
                    // and lands in the catch block, which shows the timeout or no-network hint.
                    int errorCode = error.networkResponse.statusCode;

                    // 408: the hint chosen depends on whether Utils reports a connection.
                    if (errorCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                        if (view != null) {
                            view.dismissProgress();
                        }

                        if (view != null) {
                            view.stopRefreshAnim();
                        }

                        if (view != null) {
                            view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                        }
                    }else if (errorCode == HttpURLConnection.HTTP_BAD_GATEWAY || errorCode == HttpURLConnection.HTTP_UNAVAILABLE || errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        // 502, 503 and 500 share the service-not-available toast; 400 is matched
                        // in its own branch further down and shows the same toast.
                        if (view != null) {
                            view.dismissProgress();
                        }

                        if (view != null) {
                            view.stopRefreshAnim();
                        }

                        if (view != null) {
                            view.showToast(R.string.service_not_available);
                        }
                    } else if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                        // 401 and 407 clear both indicators and go to the base class's
                        // unauthorized handling with no toast, even when the view is gone.
                        if (view != null) {
                            view.dismissProgress();
                            view.stopRefreshAnim();
                        }
                        unauthorized();
                    } else if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        if (view != null) {
                            view.dismissProgress();
                        }

                        if (view != null) {
                            view.stopRefreshAnim();
                        }

                        if (view != null) {
                            view.showToast(R.string.service_not_available);
                        }
                    }else {
                        if (view != null) {
                            view.dismissProgress();
                        }

                        if (view != null) {
                            view.stopRefreshAnim();
                        }

                        if (view != null) {
                            view.showToast(R.string.unexpected_errors);
                        }
                    }
                } catch (Exception e){
                    // The catch block is also reached if any view call in the branches above
                    // throws, and it then repeats the same clean-up.
                    if (view != null) {
                        view.dismissProgress();
                    }

                    if (view != null) {
                        view.stopRefreshAnim();
                    }

                    if (view != null) {
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try : R.string.not_available_network_hint);
                    }
                }
            }
        });
    }

    /**
     * filePath is passed straight to the model. The result arrives through UploadHelper's
     * listener, whose message and path arguments are not used here.
     */
    public void uploadFile(String filePath){
        ISpecialDeclarationDetailView currentView = mWeakView == null ? null : mWeakView.get();

        if (currentView != null){
            currentView.showProgress();
        }

        mModel.uploadFile(filePath, new UploadHelper.UploadFinishListener() {
            @Override
            public void onSuccess(String message, String filePath) {
                // Each upload outcome looks the view up again and, if it still exists, dismisses
                // the progress shown at the start before reporting.
                ISpecialDeclarationDetailView view = mWeakView == null ? null : mWeakView.get();

                if (view != null){
                    view.dismissProgress();
                    view.uploadFileSuccess();
                }
            }

            @Override
            public void onFailed(String error) {
                ISpecialDeclarationDetailView view = mWeakView == null ? null : mWeakView.get();

                if (view != null){
                    view.dismissProgress();
                    // The helper's error text is not shown; the view gets a fixed upload-failed
                    // message instead.
                    view.showToast(R.string.upload_file_failed);
                }
            }
        });
    }

    /**
     * After the base cleanup, this also asks the model to stop all of its requests.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        mModel.stopAllReuqst();
    }
}
