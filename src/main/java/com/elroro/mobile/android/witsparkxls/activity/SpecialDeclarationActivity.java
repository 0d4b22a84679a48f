/*
 * Lists special declaration items in a RecyclerView with pull-to-refresh and load-more. Items are
 * fetched through a HallEnterprisePresenter, which reports back through the IHallEnterpriseView
 * methods. A refresh asks the presenter for a fresh request, and a load asks for more. The
 * presenter's start and stop calls become handler messages 1 and 2, which switch between the dots
 * loading text, the swipe spinner and the no-data image. Tapping an item opens its detail by item
 * id, and the header buttons go back or open search for this tab.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderen.mobile.android.lib.view.CusHeadView;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.SpecialDeclarationAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

public class SpecialDeclarationActivity extends BaseActivity
		implements CusSwipeRefreshLayout.OnRefreshListener,
		CusSwipeRefreshLayout.OnLoadListener,
		IHallEnterpriseView<SpecialDeclarationEntity> {

	private CusHeadView chHead;
	private SpecialDeclarationAdapter adapter;
	private HallEnterprisePresenter<SpecialDeclarationEntity> mPresenter;

	private DotsTextView tvLoading;
	private View ivNodata;
	private RecyclerView mRecyclerView;
	private CusSwipeRefreshLayout mSwipeRefresh;
	/**
	 * Fixed at 2 in init. It picks the title, is passed to the presenter, adapter and search
	 * screen, and decides which screen an item tap opens.
	 */
	private int mTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_head_list_layout);
		initControls();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void initControls() {
		chHead = (CusHeadView) this
				.findViewById(R.id.common_head_list_layout_ch_head);

		tvLoading = (DotsTextView) this
				.findViewById(R.id.common_loading_layout_tv_load);
		ivNodata = (View) this
				.findViewById(R.id.common_no_data_layout_iv_image);

		mRecyclerView = (RecyclerView) this
				.findViewById(R.id.common_list_layout_rv_list);
		mSwipeRefresh = (CusSwipeRefreshLayout) this
				.findViewById(R.id.common_list_layout_swipeRefresh);

	}

	private void init() {
		// The value 2 selects the special declaration title below and the detail branch of the
		// item click.
		mTab = 2;
		switch (mTab) {
		case 0:
			chHead.getTvTitle().setText(R.string.policies_and_regulations);
			break;
		case 1:
			chHead.getTvTitle().setText(R.string.enterprise_appeal);
			break;
		case 2:
			chHead.getTvTitle().setText(R.string.special_declaration);
			break;
		case 3:
			chHead.getTvTitle().setText(R.string.service_guide);
			break;
		}
		mPresenter = new HallEnterprisePresenter<>(this, this, mTab);
		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setOnLoadListener(this);
		mSwipeRefresh.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// BOTH enables pull-down refresh and pull-up load, which arrive at onRefresh and onLoad.
		mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
		mSwipeRefresh.setLoadNoFull(false);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		int size = this.getResources().getDimensionPixelSize(
				R.dimen.recycler_view_line_height);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
				LinearLayoutManager.HORIZONTAL, size, getResources().getColor(
						R.color.common_bg_color)));
		adapter = new SpecialDeclarationAdapter(this, mTab);
		adapter.setOnItemClickListener(onItemClickListener);
		mRecyclerView.setAdapter(adapter);
		// Starts the first request as soon as the list is wired up, so the screen loads without a
		// pull.
		onRefresh();
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onClickListener(View convertView, int position) {

			switch (mTab) {
			// With mTab fixed at 2, this branch runs and passes the item's id under "extras". The
			// default branch would also pass the tab under "extra".
			case 2:
				Intent intent = new Intent(SpecialDeclarationActivity.this,
						SpecialDeclarationDetailActivity.class);
				intent.putExtra("extras", adapter.getItemsId(position));
				startActivity(intent);
				break;
			default:
				intent = new Intent(SpecialDeclarationActivity.this,
						NewsInforActivity.class);
				intent.putExtra("extra", mTab);
				intent.putExtra("extras", adapter.getItemsId(position));
				startActivity(intent);
				break;


			}
		}

		@Override
		public boolean onLongClickListener(View convertView, int position) {
			return false;
		}
	};

	/**
	 * 进度条Text\RecyclerView显示与隐藏
	 */
	private Handler handler = new Handler() {
		// Message 1 (start): if items are already shown, only the swipe spinner runs; with an
		// empty list, the no-data image is hidden and the dots text plays instead. Message 2
		// (stop): the loading text goes, both swipe states end, and the no-data image shows only
		// if the list is still empty.
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (adapter != null && adapter.getItemCount() != 0) {
					if (!mSwipeRefresh.isRefreshing()) {
						mSwipeRefresh.setRefreshing(true);
					}
				} else {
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
		};
	};

	public void onClickListener(View view) {
		if (view.getId() == R.id.common_head_layout_iv_left) {
			finish();
		} else if (view.getId() == R.id.common_head_layout_iv_right) {
			//进入搜索页面
			Intent intent = new Intent(SpecialDeclarationActivity.this, NewCommonSearchActivity.class);
			// The search screen gets this tab under "extra".
			intent.putExtra("extra", mTab);
			startActivity(intent);
		}
	}

	// -----------------IHallEnterpriseView-------------------

	@Override
	public void startRefreshAnim() {
		// The handler is created with the activity on the main thread, so these messages can be
		// sent from any thread while the view changes still run on the main thread.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void stopRefreshUI() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void loadItems(List<SpecialDeclarationEntity> mDatas) {
		adapter.loadItems(mDatas);
	}

	@Override
	public void updateItems(List<SpecialDeclarationEntity> mDatas) {
		adapter.updateItems(mDatas);
	}

	// -----------------下拉刷新，上拉加载------------------

	@Override
	public void onRefresh() {

		// true marks a refresh; onLoad passes false to ask for the next batch.
		mPresenter.request(true);
	}

	@Override
	public void onLoad() {

		mPresenter.request(false);
	}

}
