/*
 * Shows a pull-to-refresh, load-more list of repair entries for a tab number taken from the
 * fragment arguments. A refresh calls RepairServicePresenter.request(true) and a load calls
 * request(false). The presenter answers through updateItems and loadItems, which feed
 * RepairServiceAdapter, and it brackets its work with startRefreshAnim and stopRefreshAnim, which
 * post messages to the handler. Tapping a status or revoke control opens a confirm dialog whose
 * yes button sends requestDel, and the presenter then calls delete to drop the row. initContrl
 * must run before init, which uses every view it looks up.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.RepairServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.RepairServiceAdapter;
import com.elroro.mobile.android.witsparkxls.customview.CheckConfirmDialog;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RepairEntity;
import com.elroro.mobile.android.witsparkxls.presenter.RepairServicePresenter;
import com.elroro.mobile.android.witsparkxls.view.IRepairServiceView;

import java.util.List;

public class RepairServiceFragment extends Fragment implements IRepairServiceView,
		CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener {

	private CusSwipeRefreshLayout mSwipeRefresh;

	private RecyclerView mRecyclerView;

	private RepairServiceAdapter adapter;

	private DotsTextView tvLoading;

	private View ivNodata;

	protected View parentView;

	private Activity mActivity;

	private RepairServicePresenter mPresenter;

	private ProgressDialog mProgress = null;

	private int mTab;

	private CheckConfirmDialog confirmDialog;

	/**
	 * Row position of the last status or revoke tap. It stays -1 until such a tap happens, and the
	 * confirm button reads it.
	 */
	private int mSeletedPosition = -1;
	/**
	 * Id of the row sent for deletion, kept so that delete can find the row by id instead of by
	 * position.
	 */
	private String mDeletingId;

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public boolean onLongClickListener(View convertView, int position) {
			return false;
		}

		@Override
		public void onClickListener(View view, int position) {
			// Only the status and revoke controls open the confirm dialog; a click on any other
			// view in a row opens the detail screen.
			switch (view.getId()) {
			case R.id.repair_service_item_layout_tv_status:
			case R.id.repair_service_item_layout_tv_revoke:
				// 撤销或者删除，弹出确认对话框
				if (!confirmDialog.isShowing()) {
					confirmDialog.show();
				}
				mSeletedPosition = position;
				break;
			default:
				Intent intent = new Intent(mActivity,
						RepairServiceDetailActivity.class);
				// The detail screen receives the row id under "extra" and the tab number under
				// "extras".
				intent.putExtra("extra", adapter.getItemsId(position));
				intent.putExtra("extras", mTab);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so the view changes
	 * run on that thread after startRefreshAnim or stopRefreshAnim returns. Message 1 marks the
	 * start of a load and message 2 its end.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// When the list is empty, message 1 hides the no-data image, plays the loading dots
			// and turns off the swipe indicator. When rows are already shown, it uses the swipe
			// indicator instead.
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
				// Message 2 clears every loading state, whichever one was used. It then shows the
				// no-data image only if the adapter still has no rows, for example after a first
				// load that returned nothing.
				if (tvLoading.isPlaying() || tvLoading.isShown()) {
					tvLoading.hideAndStop();
					tvLoading.setVisibility(View.GONE);
				}
				if (!mSwipeRefresh.isShown()) {
					mSwipeRefresh.setVisibility(View.VISIBLE);
				}
				if(mSwipeRefresh.isRefreshing()){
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
	public void onDestroy() {
		// On teardown, closes the progress and confirm dialogs if they are showing, then releases
		// the presenter.
		dismissProgress();
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if (mPresenter != null) {
			mPresenter.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.common_list_layout, null);
		initContrl();
		init();
		return parentView;
	}

	protected void init() {

		// The tab defaults to 36 when the arguments lack "extra", but getArguments itself must not
		// be null. Tab 50 puts the delete text in the dialog; every other tab gets the revoke
		// text.
		mTab = getArguments().getInt("extra", 36);

		confirmDialog = new CheckConfirmDialog(mActivity,
				R.style.checkConfirmDialog);
		confirmDialog.setContent(mTab == 50 ? getString(R.string.delete_content)
				: getString(R.string.revoke_content));
		confirmDialog.setYesBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming closes the dialog, reads the row id at the selected position and
				// passes both the id and the position to the presenter.
				confirmDialog.dismiss();
				// 执行删除动作
				mDeletingId = adapter.getItemsId(mSeletedPosition);
				mPresenter.requestDel(mDeletingId,
						mSeletedPosition);
			}
		});

		// Calling show and then dismissing at once leaves a hidden dialog that showProgress can
		// reopen.
		mProgress = ProgressDialog.show(mActivity, null,
				getString(R.string.please_waiting));
		dismissProgress();

		mTab = getArguments().getInt("extra", 36);
		// The presenter is built after the tab is read, because it takes the tab number.
		mPresenter = new RepairServicePresenter(mActivity, this, mTab);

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

		adapter = new RepairServiceAdapter(mActivity, mTab);
		// This vertical manager replaces the one set a few steps earlier and is the one the list
		// keeps.
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		mRecyclerView.setLayoutManager(layoutManager);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);

		// 列表分割线
		int size = getResources().getDimensionPixelSize(
				R.dimen.recycler_view_line_height);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity,
				0, size, getResources()
						.getColor(R.color.common_bg_color)),
				0);

		adapter.setOnItemClickListener(onItemClickListener);
		mRecyclerView.setAdapter(adapter);

		// Starts the first load as a refresh once the presenter, listeners and adapter are all in
		// place.
		onRefresh();
	}

	protected void initContrl() {

		tvLoading = (DotsTextView) parentView
				.findViewById(R.id.common_loading_layout_tv_load);
		ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
		mRecyclerView = (RecyclerView) parentView
				.findViewById(R.id.common_list_layout_rv_list);
		mSwipeRefresh = (CusSwipeRefreshLayout) parentView
				.findViewById(R.id.common_list_layout_swipeRefresh);
	}

	/**
	 * Hides the soft keyboard first. A click on the header's left icon finishes the host activity;
	 * any other view does nothing.
	 */
	public void onClickListener(View v) {
		CommonHelper.clapseSoftInputMethod(getActivity());
		switch (v.getId()) {
		case R.id.common_head_layout_iv_left:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateItems(List<RepairEntity> mDatas) {
		adapter.updateItems(mDatas);
	}

	@Override
	public void loadItems(List<RepairEntity> mDatas) {
		adapter.loadItems(mDatas);
	}

	@Override
	public void delete(int position) {
		// Removes the row whose id was sent, as the list may have changed since the dialog opened.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			if (adapter.getItemsId(i).equals(mDeletingId)) {
				adapter.removeItem(i);
				break;
			}
		}
	}

	@Override
	public void showProgress() {
		if (mProgress != null && !mProgress.isShowing()) {
			mProgress.show();
		}

	}

	@Override
	public void dismissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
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
	public void onRefresh() {
		mPresenter.request(true);
	}

	@Override
	public void onLoad() {
		mPresenter.request(false);
	}

	/**
	 * Both toast methods cast the host to BaseFragmentActivity, so the fragment must be attached
	 * to one.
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
