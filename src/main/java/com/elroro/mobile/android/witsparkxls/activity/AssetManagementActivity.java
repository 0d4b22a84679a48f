/*
 * Lists assets in a RecyclerView inside a CusSwipeRefreshLayout that supports both pull-to-refresh
 * and load-more. HallEnterprisePresenter is created with AssetManagementEntity and the constant
 * 47, and fetches the data. Refresh calls request(true) and load-more calls request(false). The
 * presenter returns rows through loadItems and updateItems, and signals start and stop through
 * messages 1 and 2 to a Handler. The Handler picks between a full-screen dot loader, the swipe
 * spinner and a no-data image based on how many rows the adapter holds. Tapping a row opens
 * AssetManagementDetailActivity for that entry.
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

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.AssetManagementAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.AssetManagementEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

/**
 * desc  : 资产管理
 */
public class AssetManagementActivity extends BaseActivity implements CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IHallEnterpriseView<AssetManagementEntity> {

    private DotsTextView tvLoading;
    private View ivNodata;
    private CusSwipeRefreshLayout mSwipeRefresh;

    private RecyclerView mRecyclerView;

    private AssetManagementAdapter adapter;

    private HallEnterprisePresenter<AssetManagementEntity> mPresenter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.asset_management_layout);

        // The views must be looked up before init, because init configures them and starts the
        // first fetch.
        initContrl();
        init();
    }

    private void initContrl() {
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = findViewById(R.id.common_no_data_layout_iv_image);

        mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);

        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
    }

    private void init() {
        mPresenter = new HallEnterprisePresenter<>(this, this, 47);

        // 下拉刷新
        mSwipeRefresh.setOnRefreshListener(this);
        // 上拉加载
        mSwipeRefresh.setOnLoadListener(this);
        // 颜色
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // 模式
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH); // 同时支持下拉刷新和上拉加载
        // 是否支持不满一页的上拉加载
        mSwipeRefresh.setLoadNoFull(false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int size = this.getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, 0, size, getResources().getColor(R.color.common_bg_color)));
        adapter = new AssetManagementAdapter(this);
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);

        // Starts the first fetch right away through the same path as a pull-to-refresh.
        onRefresh();
    }

    /**
     * 回调
     *
     * @param v View
     */
    public void onClickListener(View v) {
        CommonHelper.clapseSoftInputMethod(AssetManagementActivity.this);
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
        }
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onClickListener(View convertView, int position) {
            Intent intent = new Intent(AssetManagementActivity.this, AssetManagementDetailActivity.class);
            // The detail screen receives the row id under "extra", the department under "extras"
            // and the entry date under "extra_position". The receiving side must read these same
            // keys.
            intent.putExtra("extra", adapter.getItemsId(position));
            intent.putExtra("extras", adapter.getItem(position).getDepartment());
            intent.putExtra("extra_position", adapter.getItem(position).getEntryDate());
            AssetManagementActivity.this.startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

    @Override
    public void startRefreshAnim() {
        // Work is posted to the Handler instead of touching views directly. The Handler is created
        // while the activity is constructed on the main thread, so the UI changes run on that
        // thread whichever thread calls these methods.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void loadItems(List<AssetManagementEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(List<AssetManagementEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    @Override
    public void onLoad() {
        // Load-more passes false, while onRefresh passes true. What each flag does is handled
        // inside the presenter.
        mPresenter.request(false);
    }

    @Override
    public void onRefresh() {
        mPresenter.request(true);
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) { //开始刷新动画
                // With no rows yet, the full-screen dot loader is shown and any swipe spinner is
                // cancelled, so only one indicator is visible. With rows present, only the swipe
                // spinner is shown, on top of the list.
                if (adapter == null || adapter.getItemCount()==0) {
                    if (ivNodata.isShown()) {
                        ivNodata.setVisibility(View.GONE);
                    }
                    tvLoading.setVisibility(View.VISIBLE);
                    if (!tvLoading.isPlaying()) {
                        tvLoading.showAndPlay();
                    }

                    if(mSwipeRefresh.isRefreshing()){
                        mSwipeRefresh.setRefreshing(false);
                    }

                } else if (!mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(true);
                }
            } else if (msg.what == 2) { //停止刷新
                //loading
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                // The swipe layout is made visible again in case it was hidden.
                if (!mSwipeRefresh.isShown()) {
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                }
                if (mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
                // The load-more state is cleared as well as the refresh state, because message 2
                // ends both kinds of request.
                if (mSwipeRefresh.isLoading()) {
                    mSwipeRefresh.setLoading(false);
                }

                // After a stop, the no-data image is shown exactly when the adapter is empty, for
                // example when a refresh returns zero rows, and it is hidden otherwise.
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
}
