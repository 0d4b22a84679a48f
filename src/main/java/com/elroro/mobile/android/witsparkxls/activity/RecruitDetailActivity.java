/*
 * Shows one job posting fetched by id, lets the user save it as a favourite, share it or call its
 * contact. The presenter, built with type 18, loads the posting and hands it back through upadate,
 * which fills the text views and the web view and keeps the entity for the later favourite, share
 * and call actions. Progress callbacks go through a Handler so the loading dots change on the main
 * thread. Favourites live in the application's shared Realm, matched by account id and posting id,
 * and that Realm is closed in onDestroy.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

import io.realm.Realm;

/**
 * Sub-modules View-招聘详情
 *
 */
public class RecruitDetailActivity extends BaseShareActivity implements INewsInforView<RecruitEntity>{
	private DotsTextView tvLoading;
	private ImageView ivStar;
	private TextView tvTitle, tvSalary, tvEnterprise, tvRequirment,tvPublishTime, tvAddress;
	private WebView mWebView;
	private Realm mRealm;
	private NewsInforPresenter<RecruitEntity> mPresenter;
	/**
	 * Both stay null until upadate gets a posting; the call button checks phone for that.
	 */
	private String id,phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruit_detail_layout);
		initControls();
		init();
		initWindow();
	}
	
	private void initWindow(){
		// Only on KitKat are the system bars made translucent and the status bar tinted blue;
		// every other version keeps the default window.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
			tintManager.setStatusBarTintEnabled(true);
		}
	}
	
	private void initControls(){
		tvLoading = findViewById(R.id.recruit_detail_layout_i_loading);
		tvTitle = findViewById(R.id.recruit_detail_layout_tv_title);
		tvSalary = findViewById(R.id.recruit_detail_layout_tv_salary);
		tvEnterprise = findViewById(R.id.recruit_detail_layout_tv_company);
		tvRequirment = findViewById(R.id.recruit_detail_layout_tv_requirement);
		tvPublishTime = findViewById(R.id.recruit_detail_layout_tv_date);
		tvAddress = findViewById(R.id.recruit_detail_layout_tv_address);
		mWebView = findViewById(R.id.recruit_detail_layout_webview);
		ivStar = findViewById(R.id.recruit_detail_layout_iv_collection);
	}
	
	private void init(){
		// Favourite lookups and writes in upadate and the star click run on this instance.
		mRealm = WitsParkApplication.getInstance().getSystemRealm();
		WebSettings webSettings = mWebView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);     
		webSettings.setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Type 18 here matches the tab set on the share entity in upadate; the posting id comes
		// from the "extra" intent string.
		mPresenter = new NewsInforPresenter<>(this, this, 18);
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
	
	/**
	 * The last loaded posting; the star click does nothing while it is null.
	 */
	private RecruitEntity newEntity = null;
	
	@Override
	public void upadate(RecruitEntity entity) {
		// Postings with an empty id are ignored, so nothing is shown and the star, share and call
		// actions stay inactive.
		if(entity.getId().length() > 0){
			entity.setAccountId(mPresenter.getAccountId());
			// A posting counts as a favourite only if a stored row for this account and id has
			// delFlag false; then the star is filled.
			RecruitEntity mDBEntity = mRealm.where(RecruitEntity.class).equalTo("accountId", entity.getAccountId())
					.equalTo("id", entity.getId()).equalTo("delFlag", false).findFirst();
			if(mDBEntity != null){
				ivStar.setImageResource(R.mipmap.ic_star_focus);
			}
			newEntity = entity;
			id = entity.getId();
			phone = entity.getContactPhone();
			mShareEntity.setShareTitle(entity.getTitle());
			mShareEntity.setShareId(entity.getId());
			mShareEntity.setShareDescribe(entity.getContent());
			mShareEntity.setTab(18);
			tvTitle.setText(entity.getTitle());
			tvSalary.setText(entity.getSalary());
			// The update time wins when it is positive; with updateTime 0 the publish time is
			// shown instead.
			tvPublishTime.setText(Utils.getDateFromTimeInMillis(entity.getUpdateTime() > 0 ? entity.getUpdateTime() : entity.getPublishTime()));
			tvEnterprise.setText(entity.getPublishEnterprise());
			tvAddress.setText(entity.getWorkAddress());
			// Gives, for example, "address | 3 years | degree | 5" followed by the people string,
			// with no space before it.
			tvRequirment.setText(String.format("%s | %s | %s | %s%s", entity.getWorkAddress(), entity.getWorkYears(), entity.getEducation(),entity.getNumber(),getString(R.string.people))); //人数
			
			// The injected style caps each image at 95% of the viewport width and keeps its aspect
			// ratio, so wide pictures don't scroll sideways.
			mWebView.loadDataWithBaseURL(null, "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>" + entity.getContent(), 
					"text/html", "utf-8", null);
		}
	}

	public void onClickListener(View v){
		switch(v.getId()){
			case R.id.common_head_layout_iv_left:
				finish();
				break;
			case R.id.common_head_layout_iv_right:
				// Sharing is offered only after a posting with a non-empty id has filled the share
				// entity.
				if(mShareEntity.getShareId().length() > 0){
					if(mShareDialog != null && !mShareDialog.isShowing()){
						mShareDialog.show();
					}
				}
				break;
			case R.id.recruit_detail_layout_iv_collection:
				if(newEntity != null){
					// The lookup and the change share one transaction. Unlike upadate, this query
					// ignores delFlag, which is why a deleted row can be revived.
					mRealm.beginTransaction();
					RecruitEntity mDBEntity = mRealm.where(RecruitEntity.class).equalTo("accountId", newEntity.getAccountId())
							.equalTo("id", newEntity.getId()).findFirst();
					// Three cases: no row, so the posting is copied in; a row marked deleted, so
					// the flag is cleared; an active row, so it is removed and the star goes
					// empty.
					if(mDBEntity == null){
						mRealm.copyToRealmOrUpdate(newEntity);
						ivStar.setImageResource(R.mipmap.ic_star_focus);
					}else if(mDBEntity.isDelFlag()){
						mDBEntity.setDelFlag(false);
						ivStar.setImageResource(R.mipmap.ic_star_focus);
					}else{
						mDBEntity.removeFromRealm();
						ivStar.setImageResource(R.mipmap.ic_star_unfocus);
					}
					mRealm.commitTransaction();
				}
				break;
			case R.id.recruit_detail_layout_tv_call:
				// ACTION_CALL dials straight away instead of opening the dialler, and needs the
				// call-phone permission.
				if(phone != null && phone.length() > 0){
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		            startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if(mRealm != null){
			mRealm.close();
		}
		if(mPresenter != null){
			mPresenter.onDestory();
		}
		super.onDestroy();
	}
	
	/**
	 * Created while the activity is being built on the main thread, so this Handler uses the main
	 * looper and the presenter's progress calls can come from any thread. Message 1 shows and
	 * starts the dots; message 2 hides them.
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
				// Hiding only happens if the dots are playing or visible, so repeated dismiss
				// calls are harmless.
				if (tvLoading.isPlaying() || tvLoading.isShown()) {
					tvLoading.hideAndStop();
					tvLoading.setVisibility(View.GONE);
				}
			}
		}

	};
}
