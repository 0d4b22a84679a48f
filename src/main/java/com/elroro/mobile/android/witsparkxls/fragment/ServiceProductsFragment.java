/*
 * Shows a pull-to-refresh, load-more list of service products for one item chosen by the host
 * activity. init reads an id and an entry tab from the host's Intent, maps the tab to a type
 * number and builds ServiceProductsPresenter with both. A refresh calls request(true) and a load
 * calls request(false), and the results come back through updateItems and loadItems into
 * SupplyChainServiceDetailAdapter. startRefreshAnim and stopRefreshAnim post to a handler that
 * switches between the loading dots, the swipe indicator and the no-data image. initControls must
 * run before init, which uses the views it finds.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.adapter.SupplyChainServiceDetailAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.presenter.ServiceProductsPresenter;
import com.elroro.mobile.android.witsparkxls.view.IServiceProductsView;

import java.util.List;

public class ServiceProductsFragment extends Fragment implements
		CusSwipeRefreshLayout.OnRefreshListener,
		CusSwipeRefreshLayout.OnLoadListener, IServiceProductsView {

	private View parentView;

	private Activity mActivity;

	private ServiceProductsPresenter mPresenter;

	/**
	 * Entry tab read from the host Intent; its only use is to choose the type number passed to the
	 * presenter.
	 */
	private int TAB;

	private View ivNodata;

	private DotsTextView tvLoading;

	private CusSwipeRefreshLayout mSwipeRefresh;

	private RecyclerView mRecyclerView;

	private SupplyChainServiceDetailAdapter adapter;

	/**
	 * Bound to the looper of the thread that creates the fragment. Message 1 on an empty list
	 * plays the loading dots and drops the swipe indicator, and on a filled list it shows the
	 * swipe indicator. Message 2 clears both and shows the no-data image only while the adapter
	 * has no rows.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// 开始刷新
				if (adapter == null || adapter.getItemCount() == 0) {
					// 第一次进入及假如之前是有数据的，那么则不进行Dialog的显示，而是显示刷新
					if (ivNodata.isShown()) {
						ivNodata.setVisibility(View.GONE);
					}
					tvLoading.setVisibility(View.VISIBLE);
					if (!tvLoading.isPlaying()) {
						tvLoading.showAndPlay();
					}
					if (mSwipeRefresh.isRefreshing()) {
						mSwipeRefresh.setRefreshing(false);
					}
				} else {
					if (!mSwipeRefresh.isRefreshing()) {
						mSwipeRefresh.setRefreshing(true);
					}
				}
			} else if (msg.what == 2) {
				if (tvLoading.isPlaying() || tvLoading.isShown()) {
					tvLoading.hideAndStop();
					tvLoading.setVisibility(View.GONE);
				}
				if (!mSwipeRefresh.isShown()) {
					mSwipeRefresh.setVisibility(View.VISIBLE);
				}
				if (mSwipeRefresh.isRefreshing()) {
					mSwipeRefresh.setRefreshing(false);
				}
				if (mSwipeRefresh.isLoading()) {
					mSwipeRefresh.setLoading(false);
				}

				// 数据为空时显示无数据图片
				if (adapter == null || adapter.getItemCount() == 0) {
					if (!ivNodata.isShown()) {
						ivNodata.setVisibility(View.VISIBLE);
					}
				} else {
					if (ivNodata.isShown()) {
						ivNodata.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.common_list_layout, container,
				false);
		initControls();
		init();
		return parentView;
	}

	private void initControls() {
		tvLoading = (DotsTextView) parentView
				.findViewById(R.id.common_loading_layout_tv_load);
		ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
		mRecyclerView = (RecyclerView) parentView
				.findViewById(R.id.common_list_layout_rv_list);
		mSwipeRefresh = (CusSwipeRefreshLayout) parentView
				.findViewById(R.id.common_list_layout_swipeRefresh);
	}

	private void init() {

		// The id comes from the host activity's Intent, not from fragment arguments, and is null
		// when the extra is missing.
		String id = mActivity.getIntent().getStringExtra("extra");

		// The tab defaults to 103 when the Intent has no "extra_tab".
		TAB = mActivity.getIntent().getIntExtra("extra_tab", 103);

		// 根据入口类型确定服务类型编号
		String typeNo = null;
		// Tab 101 gives "30", and tab 103 or a missing extra gives "10". Any other tab leaves
		// typeNo null, and that null goes to the presenter unchanged.
		switch (TAB) {
		case 101:
			typeNo = "30";
			break;
		case 103:
			typeNo = "10";
			break;
		default:
			break;
		}

		// The presenter gets the id and type number once here, so a later change to the Intent
		// does not reach it.
		mPresenter = new ServiceProductsPresenter(mActivity, this, id, typeNo);

		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setOnLoadListener(this);
		mSwipeRefresh.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
		mSwipeRefresh.setLoadNoFull(false);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Unlike the layout manager, the adapter is created after the presenter, but no data
		// reaches it until onRefresh runs below.
		adapter = new SupplyChainServiceDetailAdapter(mActivity);
		mRecyclerView.setAdapter(adapter);

		// Starts the first load as a refresh once the presenter, listeners and adapter are ready.
		onRefresh();
	}

	@Override
	public void startRefreshAnim() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void stopRefreshAnim() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void loadItems(List<RestuarantServiceEntity> mDatas) {
		adapter.loadItems(mDatas);
	}

	@Override
	public void updateItems(List<RestuarantServiceEntity> mDatas) {
		adapter.updateItems(mDatas);
	}

	@Override
	public void onRefresh() {
		mPresenter.request(true);
	}

	@Override
	public void onLoad() {
		mPresenter.request(false);
	}

	/**
	 * Both toast methods cast the host to BaseFragmentActivity, so the fragment must be attached
	 * to one or the cast fails.
	 */
	@Override
	public void showToast(int testResId) {
		((BaseFragmentActivity) mActivity).showToast(testResId);
	}

	@Override
	public void showToast(String showText) {
		((BaseFragmentActivity) mActivity).showToast(showText);
	}

}
