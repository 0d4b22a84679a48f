/*
 * Shows enterprises in alphabetical order with pull-to-refresh, load-more and a letter side bar,
 * and assigns the chosen one through PersonAlterPresenter. EnterpriseListPresenter fetches data
 * and reports through IEnterpriseListView. startRefreshAnim and stopRefreshUI post messages to a
 * Handler that switches between the loading text, the swipe spinner and the no-data image.
 * updateItems and loadItems both pass through setFilledDate, which sorts each batch before giving
 * it to the adapter. Confirming sends the selected item's id and name, and onSuccess returns the
 * name under "extra" with RESULT_OK.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.PersonAdapterEnterpriseListAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.customview.SideBar;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.presenter.EnterpriseListPresenter;
import com.elroro.mobile.android.witsparkxls.presenter.PersonAlterPresenter;
import com.elroro.mobile.android.witsparkxls.util.PinyinComparator;
import com.elroro.mobile.android.witsparkxls.view.IEnterpriseListView;
import com.elroro.mobile.android.witsparkxls.view.IPersonAlterView;

import java.util.Collections;
import java.util.List;

public class PersonInfoEnterpriseListActivity extends BaseActivity implements 
CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IEnterpriseListView, IPersonAlterView{

	private DotsTextView tvLoading;
	private View ivNodata;
	private RecyclerView mRecyclerView;
	private CusSwipeRefreshLayout mSwipeRefresh;
	private SideBar sideBar;
	private TextView tvDialog;
	private ProgressDialog mProgress;

	private EnterpriseListPresenter mPresenter;
	private PersonAlterPresenter mAlterPresenter;
	private PersonAdapterEnterpriseListAdapter adapter;
	/**
	 * Set to false after an empty batch and to true after a non-empty one.
	 */
	private boolean hasData = true;

	@Override
	protected void onDestroy() {
		if (mPresenter != null) {
			mPresenter.onDestory();
		}
		dismissProgress();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_list_layout);
		initControls();
		init();
	}

	private void initControls() {
		tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
		ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
		mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
		mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
		sideBar = (SideBar) findViewById(R.id.enterprise_layout_bar_side);
		tvDialog = (TextView) findViewById(R.id.enterprise_layout_tv_dialog);
		View searchPanel = findViewById(R.id.enterprise_layout_i_search_panel);
		searchPanel.setBackgroundResource(R.color.common_bg_color);
	}

	private void init() {
		// Same create-then-hide pattern, so showProgress and dismissProgress always have a dialog
		// to toggle.
		mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
		dismissProgress();
		// One presenter handles the list and a second handles the alteration request, each with
		// its own callbacks on this activity.
		mAlterPresenter = new PersonAlterPresenter(this, this, 45);
		mPresenter = new EnterpriseListPresenter(this, this);
		sideBar.setTextView(tvDialog);
		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setOnLoadListener(this);
		mSwipeRefresh.setColor(
				R.color.holo_blue_bright, 
				R.color.holo_green_light,
				R.color.holo_orange_light, 
				R.color.holo_red_light);
		mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
		mSwipeRefresh.setLoadNoFull(false);

		// The RecyclerView's own size does not depend on the adapter's contents.
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new PersonAdapterEnterpriseListAdapter(this, false);
		adapter.setOnItemClickListener(onItemClickListener);
		mRecyclerView.setAdapter(adapter);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the touched letter's first character is looked up. A result of -1 means no
				// item starts with it, so the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					mRecyclerView.smoothScrollToPosition(position);
				}
			}
		});
		// The first load goes through the same path as a pull-to-refresh.
		onRefresh(); 		
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onClickListener(View convertView, int position) {
		}

		// Returning false leaves long clicks unconsumed.
		@Override
		public boolean onLongClickListener(View convertView, int position) {
			return false;
		}
	};

	/**
	 * An empty result hides the side bar only when no items are shown, and does not call the
	 * adapter, so the items already shown stay in place.
	 */
	private void setFilledDate(List<EnterpriseListEntity> datas, boolean isMore) {
		PinyinComparator pinyinComparator = new PinyinComparator();
		// datas must not be null.
		if (datas.size() == 0) { 
			hasData = false;
			if (adapter.getItemCount() == 0) {
				sideBar.setVisibility(View.GONE);
			}
		}
		else {
			hasData = true;
			sideBar.setVisibility(View.VISIBLE);
			for(EnterpriseListEntity item:datas){
				// 汉字转换成拼音
				pinyinComparator.getFirstLetter(item);
			}
			// Sorts the caller's list in place. Each batch is sorted on its own and then handed to
			// loadItems when more items are being loaded, or to updateItems on a refresh.
			Collections.sort(datas, pinyinComparator);
			if (isMore) {
				adapter.loadItems(datas);
			} else {
				adapter.updateItems(datas);
			}
		}
	}

	@Override
	public void onLoad() {
		// Passes false, where onRefresh passes true, so the presenter can tell loading more apart
		// from refreshing.
		mPresenter.request(false);
	}

	@Override
	public void onRefresh() {
		mPresenter.request(true);
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so posted UI
	 * changes run there whichever thread sends them.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Message 1 with an empty list shows the full-screen loading text and hides the
			// no-data image and the swipe spinner. With items already shown, only the swipe
			// spinner appears.
			if (msg.what == 1) {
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
				}
				else {
					if (!mSwipeRefresh.isRefreshing()) {
						mSwipeRefresh.setRefreshing(true);
					}
				}
			}
			else if (msg.what == 2) {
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
				}
				else {
					if (ivNodata.isShown()) {
						ivNodata.setVisibility(View.GONE);
					}
				}
			}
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
	public void loadItems(List<EnterpriseListEntity> mDatas) {
		setFilledDate(mDatas, true);
	}

	@Override
	public void updateItems(List<EnterpriseListEntity> mDatas) {
		setFilledDate(mDatas, false);
	}

	public void onClickListener(View view) {
		switch (view.getId()) {
		case R.id.common_head_layout_iv_left:
			finish();
			break;
		case R.id.common_head_layout_tv_right:
			// Nothing is sent unless the adapter reports a selected position of 0 or more.
			if (adapter.getSelectedPosition() >= 0) {
				mAlterPresenter.request(adapter.getSelectedItemId(),adapter.getSelectedItemName());
			}
			break;
		case R.id.common_search_layout_fl_search_panel:
			// Opens the search screen with mode 24. It is started without a result request, so
			// nothing comes back here.
			Intent searchIntent = new Intent(this, NewCommonSearchActivity.class);
			searchIntent.putExtra("extra", 24);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess() {
		Intent intent = new Intent();
		// The name is read from the adapter when the callback fires.
		intent.putExtra("extra", adapter.getSelectedItemName());
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void showProgress() {
		if (mProgress!= null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	@Override
	public void dismissProgress() {
		if (mProgress!= null && mProgress.isShowing()) {
			mProgress.dismiss();
		}		
	}	
}
