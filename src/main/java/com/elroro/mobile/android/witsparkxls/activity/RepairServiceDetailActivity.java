/*
 * Shows one repair report, loaded by id, with its status, contact details and up to three photo
 * thumbnails that open a full-screen preview. The presenter type comes from the "extras" intent
 * int, 49 by default, and the report id from the "extra" string. upadate fills the views and
 * builds mPhotos, the list of remote photos the preview screen pages through. Progress calls go
 * through a main-thread Handler to drive the loading dots.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.CheckPhotoEntity;
import com.elroro.mobile.android.witsparkxls.entity.RepairServiceDetailEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Sub-modules View-维修申报查询详情界面
 *
 */

public class RepairServiceDetailActivity extends BaseActivity implements INewsInforView<RepairServiceDetailEntity>{
	private DotsTextView tvLoading;
	private TextView tvTitle, tvDate, tvStatus, tvAddress, tvContact,tvPhone, tvContent;
	private LinearLayout llPhotoPanel;
	
	/**
	 * A raw type, so upadate gets its entity from the generic view interface and not from this
	 * field.
	 */
	private NewsInforPresenter mPresenter;
	
	/**
	 * Kept as an ArrayList so it can be passed through an Intent as Serializable; upadate adds to
	 * it and does not clear it first.
	 */
	private List<CheckPhotoEntity> mPhotos = new ArrayList<>();
	
	@Override
	protected void onDestroy() {
		if(mPresenter != null){
			mPresenter.onDestory();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_service_detail_layout);
		initControls();
		init();
	}

	private void initControls(){
		tvLoading = findViewById(R.id.common_loading_layout_tv_load);
		tvTitle = findViewById(R.id.repair_service_detail_layout_tv_title);
		tvDate = findViewById(R.id.repair_service_detail_layout_tv_date);
		tvStatus = findViewById(R.id.repair_service_detail_layout_tv_status);
		tvAddress = findViewById(R.id.repair_service_detail_layout_tv_address);
		tvContact = findViewById(R.id.repair_service_detail_layout_tv_contact);
		tvPhone = findViewById(R.id.repair_service_detail_layout_tv_phone);
		tvContent = findViewById(R.id.repair_service_detail_layout_tv_content);
		llPhotoPanel = findViewById(R.id.repair_service_detail_layout_ll_photo);
	}
	
	private void init(){
		mPresenter = new NewsInforPresenter<>(this, this, getIntent().getIntExtra("extras", 49));
		mPresenter.request(getIntent().getStringExtra("extra"));
	}
	
	@Override
	public void showProgress() {
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void dismissProgress() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void upadate(RepairServiceDetailEntity entity) {
		tvTitle.setText(entity.getTitle());
		// Shown with minutes, for example "2019-05-01 14:30", not just the date.
		tvDate.setText(Utils.getDateFromTimeInMillis(entity.getDate(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
		tvStatus.setText(getState(entity.getStatus()));
		tvAddress.setText(entity.getAddress());
		tvContact.setText(entity.getContact());
		tvPhone.setText(entity.getPhone());
		tvContent.setText(entity.getContent());
		List<String> images = entity.getImages();
		// Every URL goes into mPhotos, but only the first three get a thumbnail; with five images,
		// the preview gets five entries and the panel shows three.
		if(images != null && images.size() > 0){
			for(String url : images){
				CheckPhotoEntity photo = new CheckPhotoEntity();
				photo.setUrl(url);
				photo.setLocalPhoto(false);
				mPhotos.add(photo);
			}
			llPhotoPanel.setVisibility(View.VISIBLE);
			int count = images.size() > 3 ? 3: images.size();
			for(int index = 0; index < count; index++){
				// The panel's first three children must be ImageViews. Each one starts hidden and
				// is made visible only when there is an image for it.
				ImageView imageview = (ImageView) llPhotoPanel.getChildAt(index);
				imageview.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Utils.getImageUrl(images.get(index)), imageview);
			}
		}
	}

	/**
	 * Maps status codes 1 to 4 to untreated, accepted, repairing and repaired. Any other number
	 * gives the untreated text from the default set on the first line.
	 */
	private String getState(String state){
		String able = getString(R.string.untreated);
		switch(ConvertUtil.strToInt(state)){
		case 1:
			able = getString(R.string.untreated);
			break;
		case 2:
			able = getString(R.string.has_accepted);
			break;
		case 3:
			able = getString(R.string.repairing);
			break;
		case 4:
			able = getString(R.string.repaired);
			break;
		}
		return able;
	}
	
	public void onClickListener(View v){
		switch(v.getId()){
		case R.id.common_head_layout_iv_left:
			finish();
			break;
		case R.id.repair_service_detail_layout_iv_first:
			// Each thumbnail opens the preview at its own index, 0, 1 or 2, with the full photo
			// list. The size check stops a tap on an empty slot from pointing past the list.
			if(mPhotos != null && mPhotos.size() > 0){
				Intent intent_first = new Intent(RepairServiceDetailActivity.this, TakePhotoPreviewActivity.class);
				intent_first.setAction("PREVIEW_PHOTO_URL");
				intent_first.putExtra("extra_position", 0);
				intent_first.putExtra("extras", (Serializable)mPhotos);
				startActivity(intent_first);
			}
			break;
		case R.id.repair_service_detail_layout_iv_second:
			if(mPhotos != null && mPhotos.size() > 1){
				Intent intent_second = new Intent(RepairServiceDetailActivity.this, TakePhotoPreviewActivity.class);
				intent_second.setAction("PREVIEW_PHOTO_URL");
				intent_second.putExtra("extra_position", 1);
				intent_second.putExtra("extras", (Serializable)mPhotos);
				startActivity(intent_second);
			}
			break;
		case R.id.repair_service_detail_layout_iv_third:
			if(mPhotos != null && mPhotos.size() > 2){
				Intent intent_third = new Intent(RepairServiceDetailActivity.this, TakePhotoPreviewActivity.class);
				intent_third.setAction("PREVIEW_PHOTO_URL");
				intent_third.putExtra("extra_position", 2);
				intent_third.putExtra("extras", (Serializable)mPhotos);
				startActivity(intent_third);
			}
			break;
		}
	}
	
	/**
	 * Message 1 shows and starts the loading dots; message 2 stops and hides them only if they are
	 * playing or visible. Because it is built on the main thread, presenter calls from any thread
	 * update the view safely.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				tvLoading.setVisibility(View.VISIBLE);
				if (!tvLoading.isPlaying()) {
					tvLoading.showAndPlay();
				}
			} else if (msg.what == 2) {
				if (tvLoading.isPlaying() || tvLoading.isShown()) {
					tvLoading.hideAndStop();
					tvLoading.setVisibility(View.GONE);
				}
			}
		}

	};
}
