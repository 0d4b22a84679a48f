/*
 * Shows a scrolling list of recruitment entries with pull-to-refresh and pull-up paging.
 * onCreateView binds the list, the swipe layout, a dotted loading label and a no-data image. init
 * then wires the HallEnterprisePresenter, the adapter and the swipe listeners, and starts a first
 * refresh. As IHallEnterpriseView, the fragment receives items in loadItems or updateItems, and
 * its start and stop signals are posted to a Handler. The Handler chooses between the full-screen
 * loader and the swipe spinner by whether the adapter is empty, and shows the no-data image when a
 * load ends with no items.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.elroro.mobile.android.witsparkxls.activity.RecruitDetailActivity;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.RecruitAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

/**
 * 招聘信息Fragment
 */
public class RecruitFragment extends Fragment implements
        CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener,
        IHallEnterpriseView<RecruitEntity> {
    private Activity mActivity;
    private View parentView;
    private DotsTextView tvLoading;  // 正在加载
    private View ivNodata;
    private RecyclerView mRecyclerView;//招聘信息列表
    private CusSwipeRefreshLayout mSwipeRefresh;//刷新控件
    private RecruitAdapter adapter;//招聘信息适配器
    private HallEnterprisePresenter<RecruitEntity> mPresenter;//MVP

    /**
     * 重载的默认初始化方法
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.common_list_layout,
                container, false);
        initControls();// 初始化控件
        init();// 初始化数据
        return parentView;
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
    }

    /**
     * 初始化数据
     */
    private void init() {
        // This fragment is passed as the presenter's view.
        mPresenter = new HallEnterprisePresenter<RecruitEntity>(
                mActivity, this, 18);
        // 下拉刷新初始化
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH enables pull-down refresh and pull-up loading, which reach onRefresh and onLoad.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);// 当内容不全时是否允许加载更多
        // 初始化list列表
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecruitAdapter(mActivity);
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
        // Runs last because the handler and list callbacks read the adapter and the views bound
        // above.
        onRefresh();// 初始刷新加载数据
    }

    /**
     * RecyclerView条目监听器
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onClickListener(View convertView, int position) {
            Intent intent = new Intent(mActivity, RecruitDetailActivity.class);
            // Sends the adapter's id for the tapped position, under extra, to the detail screen.
            intent.putExtra("extra", adapter.getItemsId(position));
            startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            return false;
        }
    };


    /**
     * 触发刷新动作，刷新列表数据
     */
    @Override
    public void startRefreshAnim() {
        // View work is posted as message 1 (start) or 2 (stop) rather than done directly, so it
        // runs on the Handler's thread, the one that constructed this fragment.
        handler.sendEmptyMessage(1);
    }

    /**
     * 刷新完毕停止刷新UI
     */
    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }

    /**
     * UI操作
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Start: with an empty list the centred dotted loader is used and any swipe spinner is
            // cancelled, so only one indicator shows; with items already listed, the swipe spinner
            // is shown instead.
            if (msg.what == 1) {//开始加载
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
            } else if (msg.what == 2) {//加载完毕
                // Stop hides the loader, makes the list visible and clears both the refresh and
                // load-more states. It then shows the no-data image only when the adapter has 0
                // items, for example after a refresh returns nothing.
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
                if (adapter != null && adapter.getItemCount() != 0) {
                    if (ivNodata.isShown()) {
                        ivNodata.setVisibility(View.GONE);
                    }
                } else {
                    if (!ivNodata.isShown()) {
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * 添加数据
     *
     * @param mDatas
     */
    @Override
    public void loadItems(List<RecruitEntity> mDatas) {
        // Both data callbacks hand the list straight to the adapter, whose item count the handler
        // checks for the no-data state.
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(List<RecruitEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    /**
     * 响应上拉操作
     */
    @Override
    public void onLoad() {
        // onLoad and onRefresh differ only in the flag given to request: false here, true for a
        // pull-down refresh.
        mPresenter.request(false);
    }

    /**
     * 响应下拉刷新
     */
    @Override
    public void onRefresh() {
        mPresenter.request(true);
    }

    /**
     * Toasts go through the host, which must be a BaseFragmentActivity.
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
