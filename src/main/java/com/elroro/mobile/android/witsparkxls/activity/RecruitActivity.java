/*
 * Lists enterprise recruitment entries with pull-to-refresh and load-more, filled by a
 * HallEnterprisePresenter that is created with the number 18. The same number is passed as "extra"
 * to the search screen. The presenter asks for loading and end-of-loading through startRefreshAnim
 * and stopRefreshUI, which post messages 1 and 2 to a handler, and it fills the adapter through
 * loadItems and updateItems. A refresh asks the presenter for data with true, and a load-more asks
 * with false.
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
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.RecruitAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

/**
 * 企业招聘
 */
public class RecruitActivity extends BaseActivity implements
		CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener,
		IHallEnterpriseView<RecruitEntity> {

	private CusHeadView chHead;
	private DotsTextView tvLoading;// 加载动画
	private View ivNodata;
	private RecyclerView mRecyclerView;
	private CusSwipeRefreshLayout mSwipeRefresh;

	private HallEnterprisePresenter<RecruitEntity> mPresenter;
	private RecruitAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_head_list_layout);

		initControls();
		init();
	}

	private void initControls() {
		chHead = (CusHeadView) findViewById(R.id.common_head_list_layout_ch_head);
		tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
		ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
		mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
		mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
	}

	private void init() {
		chHead.getTvTitle().setText(R.string.enterprise_recruitment);

		mPresenter = new HallEnterprisePresenter<RecruitEntity>(this, this,
				18);

		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setOnLoadListener(this);
		mSwipeRefresh.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		mSwipeRefresh.setMode(com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout.Mode.BOTH);
		mSwipeRefresh.setLoadNoFull(false);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(RecruitActivity.this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new RecruitAdapter(this);
		adapter.setOnItemClickListener(onItemClickListener);
		mRecyclerView.setAdapter(adapter);

		onRefresh();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the posted messages change
	 * views on that thread whichever thread calls the view methods.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// On an empty list, message 1 hides the no-data image and plays the dots animation
				// instead of the swipe spinner. Once items exist, only the swipe spinner is shown.
				if (adapter == null || adapter.getItemCount() == 0) {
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
				// Message 2 ends every loading indicator, makes the list visible, and shows the
				// no-data image only when the adapter is empty.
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
		}
	};

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onClickListener(View convertView, int position) {
			Intent intent = new Intent(RecruitActivity.this, RecruitDetailActivity.class);
			// The detail screen receives the id that the adapter returns for the tapped position,
			// not the position itself.
			intent.putExtra("extra", adapter.getItemsId(position));
			startActivity(intent);
		}

		@Override
		public boolean onLongClickListener(View convertView, int position) {
			return false;
		}
	};

	@Override
	public void startRefreshAnim() {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void stopRefreshUI() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void loadItems(List<RecruitEntity> mDatas) {
		adapter.loadItems(mDatas);
	}

	@Override
	public void updateItems(List<RecruitEntity> mDatas) {
		adapter.updateItems(mDatas);
	}

	@Override
	public void onLoad() {
		// Load-more passes false to the presenter, while a pull-to-refresh passes true.
		mPresenter.request(false);
	}

	@Override
	public void onRefresh() {
		mPresenter.request(true);
	}

	public void onClickListener(View v) {
		if (v.getId() == R.id.common_head_layout_iv_left) {
			finish();
		} else if (v.getId() == R.id.common_head_layout_iv_right) {
			Intent intent = new Intent(this, NewCommonSearchActivity.class);
			intent.putExtra("extra", 18);
			startActivity(intent);
		}
	}
}
