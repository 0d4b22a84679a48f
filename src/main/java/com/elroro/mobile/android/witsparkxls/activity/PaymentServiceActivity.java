/*
 * Hosts two payment-service fragments in a ViewPager and keeps the pager in step with a two-button
 * RadioGroup. init builds each fragment with its tab value under "extra" and opens on the page
 * given by the launching intent's "extra", which defaults to 0. It then wires the page and radio
 * listeners. The two listeners share the isScrolling flag, so a change made by one does not echo
 * back through the other. The header buttons close the screen or open the payment history.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.PaymentSeviceFragment;

import java.util.ArrayList;
import java.util.List;

public class PaymentServiceActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private RadioGroup mRadioGroup;
	/**
	 * True only while one listener is changing the other widget. RadioGroup.check and
	 * ViewPager.setCurrentItem fire their listeners synchronously, so the nested callback sees
	 * true and returns, which prevents a ping-pong between the two.
	 */
	private boolean isScrolling = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_service_layout);
		initControl();
		init();
	}

	private void initControl() {
		mRadioGroup = (RadioGroup) findViewById(R.id.payment_service_layout_radiogroup);
		viewPager = (ViewPager) findViewById(R.id.payment_service_layout_viewPager);
	}

	private void init() {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(getFragment(34));
		fragmentList.add(getFragment(35));
		adapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		// The page listener is attached before setCurrentItem, but the radio listener is attached
		// only afterwards. For example, an "extra" of 1 selects page 1, onPageSelected checks the
		// right button, and no radio callback runs yet to move the pager again.
		viewPager.addOnPageChangeListener(onPageChangeListener);
		currentTab = getIntent().getIntExtra("extra", 0);
		viewPager.setCurrentItem(currentTab, true);
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private int currentTab = 0;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

			if (!isScrolling) {
				isScrolling = true;
				// Position 0 maps to the left button and any other position maps to the right one,
				// which fits the two pages in the adapter.
				int checkId = position == 0 ? R.id.payment_service_layout_rb_left : R.id.payment_service_layout_rb_right;
				// Skipping an id that is already checked avoids a redundant checked-change
				// callback.
				if (mRadioGroup.getCheckedRadioButtonId() != checkId) {
					mRadioGroup.check(checkId);
				}
				isScrolling = false;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			if (!isScrolling) {
				isScrolling = true;
				// Ids other than the two known buttons leave the pager where it is.
				if (checkedId == R.id.payment_service_layout_rb_left) {
					viewPager.setCurrentItem(0);
				}
				else if (checkedId == R.id.payment_service_layout_rb_right) {
					viewPager.setCurrentItem(1);
				}
				isScrolling = false;
			}

		}
	};

	/**
	 * Each call builds a new fragment and stores the tab value in its arguments bundle under
	 * "extra".
	 */
	private PaymentSeviceFragment getFragment(int TAB){
		PaymentSeviceFragment fragment = new PaymentSeviceFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("extra", TAB);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onRefresh() {

	}

	public void onClickListener(View v) {
		// Unknown view ids are ignored.
		switch (v.getId()) {
		case R.id.common_head_layout_iv_left:
			finish();
			break;
		case R.id.common_head_layout_tv_right:
			Intent intent = new Intent(this, PaymentHistoryActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}		
	}
}
