/*
 * Lets the user pick a file, from the local cache folder or a system file chooser, and upload it
 * as a special declaration through the presenter. The adapter lists the files in
 * Constants.SD_FILE_CACHE_PATH and reports the one selected. The upload button and the chooser
 * result both pass a path to mPresenter.register, which drives the progress dialog through
 * startRefreshAnim and stopRefreshAnim and calls registerSuccess when it is done.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.RegisterSpecialDeclarationAdapter;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.presenter.RegisterSpecialDeclarationPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IRegisterSpecialDeclarationView;

import java.io.File;

/**
 * Sub-modules View-特殊申报上传界面
 *
 */
public class RegisterSpecialDeclarationActivity extends BaseActivity implements IRegisterSpecialDeclarationView{

	private TextView tvLocalPath;
	private ProgressDialog mProgress;
	private RegisterSpecialDeclarationAdapter adapter;
	private RegisterSpecialDeclarationPresenter mPresenter;
	
	// UI Define
	private RecyclerView mRecyclerView;
	private View ivNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_special_declaration_layout);
		initControls();
		init();
	}
	
	private void initControls(){
		ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
		tvLocalPath = findViewById(R.id.register_special_declaration_layout_tv_path);
		mRecyclerView = findViewById(R.id.common_list_layout_rv_list);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
	}
	
	private void init(){
		// ProgressDialog.show creates the dialog and shows it at once. Dismissing it straight away
		// keeps the object ready for later progress calls without leaving it on screen.
		mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
		stopRefreshAnim();
		tvLocalPath.setText(String.format("%s %s", getString(R.string.local_file_path), Constants.SD_FILE_CACHE_PATH));
		// The "extra" string goes to the presenter and the "extras" string to the adapter.
		mPresenter = new RegisterSpecialDeclarationPresenter(this, this, getIntent().getStringExtra("extra"));
		File f = new File(Constants.SD_FILE_CACHE_PATH);
		File[] files = null;
		if(f != null){
			// listFiles returns null when the path is not a readable directory; the adapter and
			// the empty-state check below both take null.
			files = f.listFiles();
		}
		adapter = new RegisterSpecialDeclarationAdapter(this, getIntent().getStringExtra("extras"), files);
		mRecyclerView.setAdapter(adapter);
		// The empty-state image shows when there is no file list or it has no entries.
		ivNodata.setVisibility(files != null && files.length != 0 ? View.GONE: View.VISIBLE);
	}

	public void onClickListener(View v) {
		switch(v.getId()){
			case R.id.common_head_layout_iv_left:
				finish();
				break;
			case R.id.register_special_declaration_layout_tv_more_file:
				showFileChooser();
				break;
			case R.id.register_special_declaration_layout_tv_upload:
				String pathString = adapter.getSelectedPath();
				// A null path means no row is selected in the list, so nothing is uploaded.
				if(pathString == null){
					showToast(R.string.please_select_file);
				}else{
					mPresenter.register(pathString);
				}
				break;
		}
	}

	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any MIME type, limited to openable content, so the result can be read as a stream.
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, getString(R.string.please_select_file_to_upload)), 0X101);
		} catch (ActivityNotFoundException ex) {
			showToast(R.string.please_install_file_manager);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0X101 ties this result to showFileChooser; a cancelled pick returns
		// something other than RESULT_OK and is ignored.
		if(requestCode == 0X101 && RESULT_OK == resultCode){
			Uri uri = data.getData();
			// The content Uri is turned into a file path, since the presenter's register method
			// takes a path.
			String pathString = Utils.getPath(this, uri);
			mPresenter.register(pathString);
		}
	}

	@Override
	public void registerSuccess() {
		// Tells the activity that started this one that the upload went through.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void startRefreshAnim() {
		if(mProgress != null && !mProgress.isShowing()){
			mProgress.show();
		}
	}
	
	@Override
	public void stopRefreshAnim() {
		if(mProgress != null && mProgress.isShowing()){
			mProgress.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before the activity is destroyed avoids a
		// leaked window.
		stopRefreshAnim();
		super.onDestroy();
	}
}
