/*
 * Registers a special declaration for an owner and then uploads its file, in two network steps
 * that share the record id kept in mRegisterId. The first register call asks the model to create
 * the record, reads the id from the result and chains into uploadFile. Once an id is held, later
 * calls skip creation and upload straight against it. Each step reports to the weakly held view,
 * ending in registerSuccess or a toast. An empty id is cleared, so the next call tries creation
 * again.
 */
package com.elroro.mobile.android.witsparkxls.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;
import com.elroro.mobile.android.witsparkxls.model.IRegisterSpecialDeclarationModel;
import com.elroro.mobile.android.witsparkxls.model.impl.RegisterSpecialDeclarationModel;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IRegisterSpecialDeclarationView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class RegisterSpecialDeclarationPresenter extends BasePresenter {
	private IRegisterSpecialDeclarationModel mModel;
	private WeakReference<IRegisterSpecialDeclarationView> mWeakView;
	/**
	 * Once set to a non-empty id it is never cleared in this class, so every later register call,
	 * whatever the file, uploads against that same record.
	 */
	private String mRegisterId = null;
	
	public RegisterSpecialDeclarationPresenter(Context context, IRegisterSpecialDeclarationView reportView, String ownerId){
		// The owner id goes to the model here, so register calls need only the file.
		this.mModel = new RegisterSpecialDeclarationModel(ownerId);
		
		if(context != null){
			this.mWeakContext = new WeakReference<Context>(context);
		}
		
		if(reportView != null){
			this.mWeakView = new WeakReference<IRegisterSpecialDeclarationView>(reportView);
		}
	}
	
	/**
	 * Starts the spinner, then either creates the record first or, when an id from an earlier call
	 * exists, uploads at once.
	 */
	public void register(final String file){
		IRegisterSpecialDeclarationView view = this.mWeakView == null ? null : this.mWeakView.get();
		
		
		if(view != null){
			view.startRefreshAnim();
		}
		
		if(this.mRegisterId == null){
			// Captured at call time. onSuccess reports to this view instead of re-reading the weak
			// reference, while onFailed does re-read it.
			final IRegisterSpecialDeclarationView freezeView = view;
			this.mModel.register(file, new VolleyUtils.OnFinishedListener<String>() {
				
				@Override
				public void onSuccess(String result) {
					try{
						ResponseEntity response = RegisterSpecialDeclarationPresenter.this.getResponse(JSONUtil.getJSONObject(result));
						if(response.isSuccess()){
							JSONObject entity = JSONUtil.getJSONObject(response.getResult());
							RegisterSpecialDeclarationPresenter.this.mRegisterId = JSONUtil.getJSONObjectStringValue(entity, "id");
							// An absent or empty id counts as a failed upload, and the field is
							// reset to null so a retry goes through creation again. Example: a
							// result whose id is an empty string stops the spinner and shows
							// upload_file_failed.
							if(RegisterSpecialDeclarationPresenter.this.mRegisterId == null ||
									RegisterSpecialDeclarationPresenter.this.mRegisterId.length() == 0){
								RegisterSpecialDeclarationPresenter.this.mRegisterId = null;
								if(freezeView != null){
									freezeView.stopRefreshAnim();
									freezeView.showToast(R.string.upload_file_failed);
								}
							}else{
								// When this chain runs, the view receives startRefreshAnim a
								// second time from uploadFile; only the upload callbacks stop the
								// spinner.
								RegisterSpecialDeclarationPresenter.this.uploadFile(RegisterSpecialDeclarationPresenter.this.mRegisterId, file);
							}
						}else{
							if(freezeView != null){
								freezeView.stopRefreshAnim();
								freezeView.showToast(response.getError());
							}
						}
					}catch(Exception ex){
						// Any exception while parsing or handling the response ends in the
						// unexpected_errors toast.
						if(freezeView != null){
							freezeView.stopRefreshAnim();
							freezeView.showToast(R.string.unexpected_errors);
						}
					}
					
				}
				
				@Override
				public void onFailed(VolleyError error) {
                    IRegisterSpecialDeclarationView view = RegisterSpecialDeclarationPresenter.this.mWeakView == null ? null : (IRegisterSpecialDeclarationView)RegisterSpecialDeclarationPresenter.this.mWeakView.get();
                    try {
                        // Here 401 and 407 go to unauthorized, while 400 only shows
                        // service_not_available. With no networkResponse this line throws, and the
                        // catch picks a timeout or no-network hint.
                        switch(error.networkResponse.statusCode){
                            case HttpURLConnection.HTTP_BAD_GATEWAY:
                            case HttpURLConnection.HTTP_UNAVAILABLE:
                            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                if(view != null) {
                                    view.stopRefreshAnim();
                                }
                                if(view != null){
                                    view.showToast(R.string.service_not_available);
                                }
                                break;
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                            case HttpURLConnection.HTTP_PROXY_AUTH:
                                if(view != null) {
                                    view.stopRefreshAnim();
                                }
                                unauthorized();
                                break;
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                if(view != null) {
                                    view.stopRefreshAnim();
                                }
                                if(view != null){
                                    view.showToast(R.string.service_not_available);
                                }
                                break;
                            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                                if(view != null) {
                                    view.stopRefreshAnim();
                                }
                                if (view != null) {
                                    view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                            R.string.not_available_network_hint);
                                }
                                break;
                            default:
                                if(view != null) {
                                    view.stopRefreshAnim();
                                }
                                if(view != null){
                                    view.showToast(R.string.unexpected_errors);
                                }
                                break;
                        }
                    }catch(Exception ex){
                        if(view != null) {
                            view.stopRefreshAnim();
                        }
                        if (view != null) {
                            view.showToast(Utils.isConnected() ? R.string.request_timeout_with_try :
                                    R.string.not_available_network_hint);
                        }
                    }
				}
			});
		}else{
			// The record already exists, so only the file is sent again.
			this.uploadFile(this.mRegisterId, file);
		}
	}
	
	/**
	 * Sends the file at path against the record id. Its success callback is the only place in this
	 * class that calls registerSuccess.
	 */
	private void uploadFile(final String id, final String path){
		IRegisterSpecialDeclarationView view = this.mWeakView == null ? null : this.mWeakView.get();
		if(view != null){
			view.startRefreshAnim();
		}
		
		this.mModel.uploadFile(id, path, new UploadHelper.UploadFinishListener(){

			@Override
			public void onSuccess(String response, String path) {
				IRegisterSpecialDeclarationView view = RegisterSpecialDeclarationPresenter.this.mWeakView == null ? null : (IRegisterSpecialDeclarationView)RegisterSpecialDeclarationPresenter.this.mWeakView.get();
				if(view != null){
					view.stopRefreshAnim();
					view.registerSuccess();
				}
			}

			@Override
			public void onFailed(String error) {
				IRegisterSpecialDeclarationView view = RegisterSpecialDeclarationPresenter.this.mWeakView == null ? null : (IRegisterSpecialDeclarationView)RegisterSpecialDeclarationPresenter.this.mWeakView.get();
				if(view != null){
					// An upload failure keeps mRegisterId, so calling register again retries just
					// the upload.
					view.stopRefreshAnim();
					view.showToast(R.string.upload_file_failed);
				}
			}
			
		});
	}
}
