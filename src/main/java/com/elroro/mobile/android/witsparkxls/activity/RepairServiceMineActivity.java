/*
 * Shows two repair-service pages in a swipeable pager and keeps a two-button radio group in step
 * with it. Each page is a RepairServiceFragment built with a different tab value. onCreate finds
 * the views before building the pager, so init needs initContrls to have run first. The two
 * listeners drive each other: a checked button moves the pager, and a page change checks the
 * matching button. The shared isScrolling flag stops one listener from re-entering the other.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alderen.mobile.android.lib.adapter.ViewPagerAdapter;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.fragment.RepairServiceFragment;

import java.util.ArrayList;
import java.util.List;

public class RepairServiceMineActivity extends BaseFragmentActivity {

	private RadioGroup mRadioGroup;
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Set while either listener is pushing its change to the other widget, so the change it causes
	 * is ignored instead of echoing back.
	 */
	private boolean isScrolling = false;
	/**
	 * Last selected page index, updated on every page change; it starts at 0, so the first page
	 * opens.
	 */
	private int currentTab = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.repair_service_mine_layout);
		initContrls();
		init();
	}
	
	/**
	 * 控件点击事件
	 */
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.common_head_layout_iv_left:
			finish();
			break;
		default:
			break;
		}

	}
	

	/**
	 * 初始化控件
	 */
	public void initContrls() {
		mRadioGroup = (RadioGroup) this
				.findViewById(R.id.repair_service_layout_radiogroup_foot);
		viewPager = (ViewPager) this
				.findViewById(R.id.repair_service_layout_viewPager);
	}

	/**
	 * 页面数据初始化
	 */
	public void init() {
		List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(getFragment(49));
		fragmentList.add(getFragment(50));
		adapter = new ViewPagerAdapter(this,
				this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so swiping back does not
		// rebuild either one.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(currentTab, true);
		mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		viewPager.addOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * 获取 Fragment 
	 * @param repairServiceFragmentTab: 页面导航
	 * @return : Fragment
	 */
	public RepairServiceFragment getFragment(int repairServiceFragmentTab) {
		RepairServiceFragment fragment = new RepairServiceFragment();
		Bundle bundle = new Bundle();
		// The tab value reaches the fragment only through the arguments bundle, under the key
		// "extra".
		bundle.putInt("extra", repairServiceFragmentTab);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * RadioGroup变化监听事件
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (!isScrolling) {
				// setCurrentItem can report onPageSelected before it returns, so the flag is
				// raised first to keep that callback from checking the button again.
				isScrolling = true;
				switch (checkedId) {
				case R.id.repair_service_layout_radio_first:
					viewPager
							.setCurrentItem(0);
					break;

				case R.id.repair_service_layout_radio_second:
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
					// Checking only when the button differs avoids firing the radio group listener
					// for a state it already has.
					if (mRadioGroup.getCheckedRadioButtonId() != R.id.repair_service_layout_radio_first)
						mRadioGroup
								.check(R.id.repair_service_layout_radio_first);
					break;

				case 1:
					if (mRadioGroup.getCheckedRadioButtonId() != R.id.repair_service_layout_radio_second)
						mRadioGroup
								.check(R.id.repair_service_layout_radio_second);
					break;
				default:
					break;
				}
				isScrolling = false;
			}

		}
	};

}
