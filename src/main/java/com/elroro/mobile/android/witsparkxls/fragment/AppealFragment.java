/*
 * Shows a swipe-refreshable list of appeal items and hands refresh, paging and delete requests to
 * AppealPresenter. The presenter answers through the IAppealView methods. init wires the list,
 * adapter, confirm dialog and presenter, then calls onRefresh to start the first load. Start and
 * stop animation calls go through a Handler, which chooses between a dots animation and the swipe
 * spinner and shows a no-data image when a load ends with no rows. Tapping a row's deal view
 * records its position and opens a confirm dialog whose yes button deletes that row; any other tap
 * opens the detail screen.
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealDetailActivity;
import com.elroro.mobile.android.witsparkxls.adapter.MyAppealAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.customview.CheckConfirmDialog;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.presenter.AppealPresenter;
import com.elroro.mobile.android.witsparkxls.view.IAppealView;

import java.util.List;

/**
 * 申诉基类
 */

public class AppealFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener, IAppealView {
    private View parentView;
    private Activity mActivity;
    private RecyclerView mRecycleView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private ProgressDialog mProgress = null;
    private DotsTextView tvLoading;
    private View ivNodata;
    /**
     * Index of the row whose deal view was tapped last. It stays -1 until the first such tap and
     * is read by deleteSelectedItem once the dialog is confirmed.
     */
    private int mSeletedPosition = -1;
    private MyAppealAdapter adapter;
    /**
     * Tab code from the "extra" argument. It is passed to both adapter and presenter, and the
     * value 40 switches the dialog text to the revoke wording.
     */
    private int mTab;
    private CheckConfirmDialog confirmDialog;
    private AppealPresenter mPresenter;

    /**
     * Keeps the host activity for dialogs and intents and for the BaseFragmentActivity cast in
     * showToast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.common_list_layout, container, false);
        // initControls must run first, because init uses the swipe layout, list and loading views
        // that it looks up.
        initControls();
        init();
        return parentView;
    }

    private void initControls() {
        //加载动画控件
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        //无数据提示页面
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);

        mRecycleView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
    }

    private void init() {
        // Showing and then at once dismissing creates the dialog instance. Later showProgress and
        // dismissProgress calls then have a non-null dialog to toggle, while it starts hidden.
        mProgress = ProgressDialog.show(mActivity, null, getString(R.string.please_waiting));
        dismissProgress();
        // getArguments() must be non-null here or this call throws; a missing key falls back to
        // 36.
        mTab = getArguments().getInt("extra", 36);
        //注册SwipeRefresh回调
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        //设置mode
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        //控制加载时item是否填满
        mSwipeRefresh.setLoadNoFull(false);
        //ItemDecoration（item间分界线）
        int divide = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        // Draws a divider between vertical rows, sized by the recycler_view_line_height dimension
        // and coloured with common_bg_color.
        mRecycleView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, divide, getResources().getColor(R.color.common_bg_color)));
        //使Recyclerview大小固定
        mRecycleView.setHasFixedSize(true);
        //设置layoutManager
        mRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置item动画
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        //设置adapter
        adapter = new MyAppealAdapter(mActivity, mTab);
        //设置adapter的点击事件回调
        adapter.setOnItemClickListener(onItemClickListener);
        mRecycleView.setAdapter(adapter);
        mPresenter = new AppealPresenter(mActivity, this, mTab);
        confirmDialog = new CheckConfirmDialog(mActivity, R.style.checkConfirmDialog);
        // Tab 40 asks the user to confirm a revoke; every other tab asks to confirm a delete.
        confirmDialog.setContent(mTab == 40 ? getString(R.string.confirm_revoke_appeal) :
            getString(R.string.confirm_delete_appeal));
        confirmDialog.setYesBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. The delete then targets the row stored in
                // mSeletedPosition by the last deal-view tap.
                confirmDialog.dismiss();
                deleteSelectedItem();
            }
        });
        // Starts the first load through the same path as a pull-down refresh, so the list fills
        // without user action.
        onRefresh();
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

        @Override
        public void onClickListener(View convertView, int position) {
            // Only the deal view inside a row opens the confirm dialog; a click reported for any
            // other view opens the detail screen.
            if (convertView.getId() == R.id.appeal_item_layout_tv_deal) {
                if (!confirmDialog.isShowing())
                    confirmDialog.show();

                // The position is stored even when the dialog is already showing, so a confirmed
                // delete targets the most recently tapped row.
                mSeletedPosition = position;
            } else {
                Intent intent = new Intent(mActivity, EnterpriseAppealDetailActivity.class);
                // The detail screen gets the row's id under the "extras" key.
                intent.putExtra("extras", adapter.getItemsId(position));
                startActivity(intent);
            }
        }
    };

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
        // Posts message 1 instead of touching views directly, so the view changes run on the
        // handler's looper thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Message 1 starts a loading indicator and message 2 stops them all; any other code does
     * nothing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With no rows, the dots animation replaces the swipe spinner and the no-data
                // image is hidden.
                if (adapter == null || adapter.getItemCount() == 0) {
                    if (ivNodata.isShown()) ivNodata.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.VISIBLE);
                    if (!tvLoading.isPlaying())
                        tvLoading.showAndPlay();
                    if (mSwipeRefresh.isRefreshing())
                        mSwipeRefresh.setRefreshing(false);
                } else if (!mSwipeRefresh.isRefreshing()) {
                    // With rows present, the swipe spinner is used and the list stays visible.
                    mSwipeRefresh.setRefreshing(true);
                }
            } else if (msg.what == 2) {
                // Checking either state makes sure the dots animation is stopped and hidden even
                // if only one of the two flags is set.
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                if (mSwipeRefresh.isRefreshing())
                    mSwipeRefresh.setRefreshing(false);
                if (mSwipeRefresh.isLoading())
                    mSwipeRefresh.setLoading(false);
                // After all indicators stop, the no-data image is visible exactly when the adapter
                // is null or has zero rows.
                if (adapter == null || adapter.getItemCount() == 0) {
                    if (!ivNodata.isShown()) {
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivNodata.isShown()) ivNodata.setVisibility(View.GONE);
                }
            }
        };

    };

    @Override
    public void loadItems(List<EnterpriseAppealEntity> mDatas) {
        // Both list callbacks pass the presenter's data straight to the adapter, which decides
        // what happens to existing rows.
        adapter.loadItems(mDatas);

    }

    @Override
    public void updateItems(List<EnterpriseAppealEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity) mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity) mActivity).showToast(showText);
    }

    /**
     * A deal-view tap must have set mSeletedPosition first; before that, -1 is passed to
     * getItemsId.
     */
    public void deleteSelectedItem() {
        mPresenter.delete(adapter.getItemsId(mSeletedPosition));
    }

    @Override
    public void onDeleteSuccess(String id) {
        // Removes the row whose id matches the one returned for the delete.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Comparing via String.valueOf lets an id of 7 match the reported "7" whatever type
            // getItemsId returns. Only the first match is removed, and no match leaves the list
            // unchanged.
            if (String.valueOf(adapter.getItemsId(i)).equals(id)) {
                adapter.removeItem(i);
                break;
            }
        }
    }

    @Override
    public void onLoad() {
        // Outside edit mode, the refresh spinner is stopped so only one indicator runs, then
        // request(false) asks for more items. In edit mode, no request is made and the load
        // indicator is cleared.
        if (!adapter.isEditModel()) {
            if (mSwipeRefresh.isRefreshing())
                mSwipeRefresh.setRefreshing(false);
            mPresenter.request(false);
        } else {
            if (mSwipeRefresh.isLoading())
                mSwipeRefresh.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        // Mirrors onLoad. Outside edit mode, the load indicator is cleared and request(true) is
        // sent; in edit mode, the pull is cancelled.
        if (!adapter.isEditModel()) {
            if (mSwipeRefresh.isLoading())
                mSwipeRefresh.setLoading(false);
            mPresenter.request(true);
        } else {
            if (mSwipeRefresh.isRefreshing())
                mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the dialogs close; it is null if the view was never
        // created.
        if (mPresenter != null)
            mPresenter.onDestory();
        // Open dialogs are dismissed so they do not outlive the activity's window.
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        dismissProgress();
        super.onDestroy();
    }
}
