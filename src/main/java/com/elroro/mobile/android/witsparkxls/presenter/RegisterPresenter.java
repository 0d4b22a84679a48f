/*
 * Registers an account and then signs straight in with the same credentials. register sends them
 * through the model, and a successful response calls login. A successful login passes the result
 * JSON to an async account-analysis task, and only after that task calls back are the password
 * stored and the view told that registration succeeded. The view is held weakly and re-read in
 * each callback, so any step can finish with no screen to report to. Both network failure handlers
 * map HTTP status codes to toasts in the same way.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IRegisterModel;
import com.elroro.mobile.android.witsparkxls.model.impl.RegisterModel;
import com.elroro.mobile.android.witsparkxls.util.AsynHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IRegisterView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter{

	private IRegisterModel mModel;
    /**
     * Null when the constructor received no view; every read handles that the same as a collected
     * view.
     */
    private WeakReference<IRegisterView> mWeakView;
	
	public RegisterPresenter(IRegisterView view) {
		this.mModel = new RegisterModel();
		if(view != null){
			this.mWeakView = new WeakReference<IRegisterView>(view);
		}
	}
	
	public void register(final String loginName, final String password) {
		// Progress shown here stays up through the chained login. In this class it is dismissed
		// only on failure paths; the success path ends with registerSuccess.
		IRegisterView view = this.mWeakView == null ? null : this.mWeakView.get();
		if(view != null){
			view.showProgress();	
		}

		this.mModel.register(loginName, password, new VolleyUtils.OnFinishedListener<String>() {
			
			@Override
			public void onSuccess(String result) {
				IRegisterView view = RegisterPresenter.this.mWeakView == null ? null : RegisterPresenter.this.mWeakView.get();
				ResponseEntity response = RegisterPresenter.this.getResponse(JSONUtil.getJSONObject(result));
				// A successful register does not report to the view directly. It chains into login
				// with the same credentials, and login calls showProgress again.
				if(response.isSuccess()){
					RegisterPresenter.this.login(loginName, password);
				}else{
					// A rejected registration shows the server's error text as-is, with no special
					// case for "401".
					if(view != null){
						view.dismissProgress();
						view.showToast(response.getError());
					}
				}
			}
			
			@Override
			public void onFailed(VolleyError error) {
                IRegisterView view = RegisterPresenter.this.mWeakView == null ? null : RegisterPresenter.this.mWeakView.get();
                try {
                    // A missing networkResponse makes this line throw, and the catch below answers
                    // with a timeout or no-network hint. A 400, 401 or 407 gets the same
                    // service_not_available toast as a 5xx, with no call to unauthorized; for
                    // example, a 502 and a 401 show the same message.
                    switch(error.networkResponse.statusCode){
                        case HttpURLConnection.HTTP_BAD_GATEWAY:
						case HttpURLConnection.HTTP_UNAVAILABLE:
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if(view != null){
                                view.showToast(R.string.service_not_available);
                            }
							break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
						case HttpURLConnection.HTTP_UNAUTHORIZED:
						case HttpURLConnection.HTTP_PROXY_AUTH:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if(view != null){
                                view.showToast(R.string.service_not_available);
                            }
							break;
						case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if (view != null) {
                                // For a 408 the hint depends on Utils.isConnected(): retry text
                                // when connected, no-network text otherwise.
                                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                        R.string.not_available_network_hint);
                            }
							break;
						default:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if(view != null){
                                view.showToast(R.string.unexpected_errors);
                            }
							break;
                    }
                }catch(Exception ex){
                    // Covers a failure where reading statusCode throws, such as one that carries
                    // no HTTP response.
                    if(view != null) {
                        view.dismissProgress();
                    }
                    if (view != null) {
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                R.string.not_available_network_hint);
                    }
                }
			}
		});
	}

    /**
     * Public, so a caller can sign in directly; the register flow reaches it from its success
     * callback.
     */
    public void login(final String loginName, final String password){
        IRegisterView view = this.mWeakView == null ? null : this.mWeakView.get();
        if(view != null){
            view.showProgress();
        }

        mModel.login(loginName, password, new VolleyUtils.OnFinishedListener<String>() {
            @Override
            public void onSuccess(String result) {
                IRegisterView view = RegisterPresenter.this.mWeakView == null ? null : (IRegisterView)RegisterPresenter.this.mWeakView.get();
                ResponseEntity response = RegisterPresenter.this.getResponse(JSONUtil.getJSONObject(result));
                if(response.isSuccess()){
                    // The response's result field is parsed as a JSON object and handed to the
                    // async task as its input.
                    JSONObject object = JSONUtil.getJSONObject(response.getResult());
                    // The account analysis runs as a separate task. registerSuccess follows that
                    // task's callback, not the login response itself.
                    RegisterPresenter.this.startAsynTask(AsynHelper.AsynHelperTag.ANALYSIS_ACCOUNT_TAG_XLS, new AsynHelper.TaskFinishedListener() {
                        @Override
                        public void back(Object result) {
                            IRegisterView view = RegisterPresenter.this.mWeakView == null ? null : (IRegisterView)RegisterPresenter.this.mWeakView.get();
                            // commit() writes the preference synchronously, so the stored password
                            // is in place before registerSuccess runs. The task's own result
                            // argument is not read here.
                            RegisterPresenter.this.sharedPreferences.edit().putString("user_password_xls", password).commit();
                            if (view != null) {
                                view.registerSuccess();
                            }
                        }
                    }, object);
                }else{
                    if(view != null){
                        view.dismissProgress();
                        // The "401" check runs only while a view is present, so with no view an
                        // unauthorized response is dropped like any other error.
                        if (response.getError().trim().equals("401")) {
                            RegisterPresenter.this.unauthorized();
                        } else {
                            view.showToast(response.getError());
                        }
                    }
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                IRegisterView view = RegisterPresenter.this.mWeakView == null ? null : (IRegisterView)RegisterPresenter.this.mWeakView.get();
                try {
                    // Same status mapping as register's failure handler: 5xx, 400, 401 and 407
                    // show service_not_available, 408 picks a hint by connectivity, and anything
                    // else shows unexpected_errors.
                    switch(error.networkResponse.statusCode){
                        case HttpURLConnection.HTTP_BAD_GATEWAY:
						case HttpURLConnection.HTTP_UNAVAILABLE:
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if(view != null){
                                view.showToast(R.string.service_not_available);
                            }
							break;
                        case HttpURLConnection.HTTP_BAD_REQUEST:
						case HttpURLConnection.HTTP_UNAUTHORIZED:
						case HttpURLConnection.HTTP_PROXY_AUTH:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if(view != null){
                                view.showToast(R.string.service_not_available);
                            }
							break;
						case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if (view != null) {
                                view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                        R.string.not_available_network_hint);
                            }
							break;
						default:
                            if(view != null) {
                                view.dismissProgress();
                            }
                            if(view != null){
                                view.showToast(R.string.unexpected_errors);
                            }
							break;
                    }
                }catch(Exception ex){
                    // Reached when reading statusCode throws, such as for an error with no HTTP
                    // response.
                    if(view != null) {
                        view.dismissProgress();
                    }
                    if (view != null) {
                        view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                R.string.not_available_network_hint);
                    }
                }
            }
        });
    }

	/**
	 * Base teardown first, then the model is asked to stop its pending register and login
	 * requests.
	 */
	public void onDestory(){
        super.onDestory();
        mModel.stopAllReuqst();
    }

}
