/*
 * Shows one supply entry in detail: an image header with a page counter, and a two-page pager
 * holding ServiceSupplyFragment and ServiceProductsFragment with a synced radio group. Header
 * buttons go back, collect the entry, or call its phone number. The entry arrives later through
 * setSupplyEntity, which stores it, keeps its phone number and image, and marks the collect button
 * if a live collected copy exists in the Realm store. Tapping the collect button then adds,
 * restores or soft-deletes that copy inside one Realm transaction. The pager and radio group drive
 * each other, guarded by the shared isScrolling flag.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.alderen.mobile.android.lib.util.CommonHelper;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.ImageScrollView;
import com.elroro.mobile.android.witsparkxls.customview.ScrollImage;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.fragment.ServiceProductsFragment;
import com.elroro.mobile.android.witsparkxls.fragment.ServiceSupplyFragment;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailActivity extends BaseFragmentActivity {


	private CusHeadView chHead;
	private TextView tvHeadPageCount;

	private RadioGroup mRadioGroup;
	private ViewPager viewPager;
	private ScrollImage mScrollImage;

	private ViewPagerAdapter adapter;

	/**
	 * Stays 1 in this class; the page counter uses it as a divisor.
	 */
	private int count = 1;

	private int currentTab = 0;

	private boolean isScrolling = false;

	private SupplyEntity mSupplyEntity = null;
	private Realm mRealm;
	/**
	 * Tab value read from the intent. It is also stored as each entry's collection type and used
	 * in every Realm query, so collections made from different tabs are kept apart.
	 */
	private int mTab;
	/**
	 * Phone number from the last entry passed in; it stays null until setSupplyEntity runs, and
	 * the call button does nothing until then.
	 */
	private String phone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.supply_chain_service_detail_layout);
		initContrl();
		init();
	}

	/**
	 * 初始化视图数据
	 */
	private void init() {
		// Without an "extra_tab" value the tab is 103; only 101 changes the header title.
		mTab = getIntent().getIntExtra("extra_tab", 103);
		if(mTab == 101){
			chHead.getTvTitle().setText(R.string.merchant_information);
		}
		mRealm = WitsParkApplication.getInstance().getSystemRealm();
		mScrollImage.setScrollToScreenCallback(new ImageScrollView.ScrollToScreenCallback() {

			@Override
			public void callback(int currentIndex) {
				// Integer division with count at 1 gives 1, so index 0 shows "1" and index 2 shows
				// "3".
				tvHeadPageCount.setText(String.valueOf(1 / count + currentIndex));
			}
		});
		mScrollImage.hidePageControlView();
		// A one-item list gives the image strip something to hold until setSupplyEntity supplies
		// the entry's image URL.
		List<String> defualt = new ArrayList<>();
		defualt.add("");
		mScrollImage.setImageUriList(defualt);
		mRadioGroup = (RadioGroup) this
				.findViewById(R.id.supply_chain_service_detail_layout_radiogroup);
		viewPager = (ViewPager) this
				.findViewById(R.id.supply_chain_service_detail_layout_viewPager);
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(new ServiceSupplyFragment());
		fragmentList.add(new ServiceProductsFragment());
		adapter = new ViewPagerAdapter(this,
				getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		// currentTab is still 0 here, so the screen opens on the first page.
		viewPager.setCurrentItem(currentTab, true);
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		viewPager.addOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * 初始化控件
	 */
	private void initContrl() {
		chHead = (CusHeadView) this
				.findViewById(R.id.supply_chain_service_detail_layout_ch_head);
		mScrollImage = (ScrollImage) this
				.findViewById(R.id.supply_chain_service_detail_layout_scrollImage);
		tvHeadPageCount = (TextView) this
				.findViewById(R.id.supply_chain_service_detail_layout_tv_head_page_Count);
	}
	
	/**
	 * 接受供应链实例
	 * @param supplyEntity
	 */
	public void setSupplyEntity(SupplyEntity supplyEntity){
		// Must run after init, since it uses mRealm and mScrollImage. The entity is changed in
		// place: it gets this screen's tab and a fresh time-based dbID before any save.
		supplyEntity.setCollectionType(mTab);
		this.mSupplyEntity = supplyEntity;
		this.mSupplyEntity.setDbID(System.currentTimeMillis());
		phone = supplyEntity.getTel();
		if(supplyEntity.getImageUrl() != null){
			List<String> defualt = new ArrayList<>();
			defualt.add(supplyEntity.getImageUrl());
			mScrollImage.setImageUriList(defualt);
		}
		// Only an entry with the same account, id and tab that is not flagged deleted counts as
		// collected; otherwise the button keeps its layout icon.
		SupplyEntity dbEntity = mRealm.where(SupplyEntity.class)
        		.equalTo("accountId", mSupplyEntity.getAccountId())
        		.equalTo("id", mSupplyEntity.getId())
        		.equalTo("collectionType", mTab)
        		.equalTo("delFlag", false).findFirst();
        		if(dbEntity != null){
        			chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
        		}
	}

	public void onClickListener(View v) {
		CommonHelper.clapseSoftInputMethod(this);
		switch (v.getId()) {

		case R.id.common_head_layout_iv_left:
			finish();
			break;
		case R.id.common_head_layout_iv_right:
			if(mSupplyEntity != null){
				// This lookup ignores delFlag, so a soft-deleted copy is found and restored rather
				// than copied again.
				SupplyEntity dbEntity = mRealm.where(SupplyEntity.class)
				.equalTo("accountId", mSupplyEntity.getAccountId())
				.equalTo("id", mSupplyEntity.getId())
				.equalTo("collectionType", mTab).findFirst();
				// All three branches change the store, so they share one transaction; the icon is
				// set to match the new state.
				mRealm.beginTransaction();
				if(dbEntity == null){
					// With no stored copy yet, the held entity is written, carrying the tab and
					// dbID set in setSupplyEntity.
					mRealm.copyToRealmOrUpdate(mSupplyEntity);
					chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
				}else if(dbEntity.getDelFlag()){
					dbEntity.setDelFlag(false);
					chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
				}else{
					dbEntity.setDelFlag(true);
					chHead.getRightBtn().setImageResource(R.mipmap.common_collection_unselect);
				}
				mRealm.commitTransaction();
			}
			break;
		case R.id.supply_chain_service_detail_layout_fl_phone:
			// A null or empty number does nothing; ACTION_CALL places the call directly instead of
			// opening the dialer.
			if(phone != null && phone.length() > 0){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				startActivity(intent);
			}
			break;
		default:

			break;
		}

	}


	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The flag stops the page callback that setCurrentItem triggers from checking the
			// button back.
			if (!isScrolling) {
				isScrolling = true;
				switch (checkedId) {
				case R.id.supply_chain_service_detail_layout_rb_first:
					viewPager
					.setCurrentItem(0);
					break;

				case R.id.supply_chain_service_detail_layout_rb_second:
					viewPager
					.setCurrentItem(1);
					break;

				default:
					break;
				}
				isScrolling = false;
			}

		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {


		}

		@Override
		public void onPageSelected(int position) {
			currentTab = position;
			if (!isScrolling) {
				isScrolling = true;
				switch (position) {
				case 0:
					if (mRadioGroup.getCheckedRadioButtonId() != R.id.supply_chain_service_detail_layout_rb_first)
						mRadioGroup
						.check(R.id.supply_chain_service_detail_layout_rb_first);
					break;

				case 1:
					if (mRadioGroup.getCheckedRadioButtonId() != R.id.supply_chain_service_detail_layout_rb_second)
						mRadioGroup
						.check(R.id.supply_chain_service_detail_layout_rb_second);
					break;
				default:
					break;
				}
				isScrolling = false;
			}

		}
	};
}
