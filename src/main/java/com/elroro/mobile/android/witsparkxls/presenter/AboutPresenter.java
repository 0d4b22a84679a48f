/*
 * Drives an about screen: it asks the model for software version information and can clear cached
 * data in the background. The view is held weakly and looked up again in each callback. Version
 * results go to view.update, where null means the request failed. Cache clearing runs between
 * starting and stopping the refresh animation and ends with clearCacheFinished.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IAboutModel;
import com.elroro.mobile.android.witsparkxls.model.impl.AboutModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.view.IAboutView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AboutPresenter extends BasePresenter {
    private IAboutModel mModel;
    private WeakReference<IAboutView> mWeakView;

    public AboutPresenter(Context context, IAboutView view) {
        mModel = new AboutModel();
        if(context!=null) {
            mWeakContext = new WeakReference<Context>(context);
        }
        if(view!=null) {
            mWeakView = new WeakReference<IAboutView>(view);
        }
    }

    public void request() {
       //请求获取软件版本
        mModel.requestVersion(new VolleyUtils.OnFinishedListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                IAboutView view = mWeakView==null?null:mWeakView.get();
                ResponseEntity responseEntity = getResponse(response);
                // An unsuccessful response leaves the view untouched, so it receives neither data
                // nor the null failure signal.
                if(responseEntity.isSuccess()) {
                    JSONObject jobj = JSONUtil.getJSONObject(responseEntity.getResult());
                    if(view!=null){view.update(jobj);}
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IAboutView view = mWeakView==null?null:mWeakView.get();
                // A network failure is signalled to the view as a null update.
                if(view!=null){view.update(null);}
            }
        });

    }
    public void clearCache() {
        IAboutView view = mWeakView==null?null:mWeakView.get();
        if(view!=null){view.startRefreshAnim();}
        // The tag selects the clear-cache work, which runs through the inherited async helper; the
        // callback ignores its result object.
        startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_CLEAR_CACHE_TAG, new AsynHelper.TaskFinishedListener() {
            @Override
            public void back(Object object) {
                IAboutView view = mWeakView==null?null:mWeakView.get();
                if(view!=null){
                    view.stopRefreshAnim();
                    view.clearCacheFinished();
                }
            }
        });
    }

    @Override
    public void onDestory() {
        // Here the model's requests are stopped before base cleanup, the reverse of the order in
        // the feedback presenter.
        mModel.stopAllReuqst();
        super.onDestory();
    }
}
