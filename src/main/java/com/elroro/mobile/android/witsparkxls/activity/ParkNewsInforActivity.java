/*
 * Lists park news items in a RecyclerView that supports pull-to-refresh and pull-up loading. A
 * tapped row opens a detail screen, and the search bar opens a search screen.
 * HallEnterprisePresenter, built with the fixed TAB value, does the fetching: onRefresh calls
 * request(true), onLoad calls request(false), and results arrive through loadItems or updateItems
 * into HallEnterpriseAdapter. startRefreshAnim and stopRefreshUI post messages to a Handler, which
 * picks between a full-screen loading animation, the swipe spinner and a no-data image depending
 * on whether the adapter already holds items.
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
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.HallEnterpriseAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

public class ParkNewsInforActivity extends BaseActivity implements
        CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener, IHallEnterpriseView<HallEnterpriseEntity>{
    /**
     * The same TAB value goes to the presenter, to the adapter and, as "extra", to both activities
     * launched from here.
     */
    private final int TAB = 10;

    private View ivNodata;
    private DotsTextView tvLoading;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private HallEnterpriseAdapter adapter;

    private HallEnterprisePresenter<HallEnterpriseEntity> mPresenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_news_infor_layout);
        initControls();
        // initControls must run first, because init attaches listeners and the adapter to the
        // views it finds.
        init();
    }

    private void initControls() {
        ((TextView)findViewById(R.id.common_search_layout_tv_search)).setText(R.string.common_searck_key_hint);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
    }

    private void init() {
        // The presenter is created before the refresh listener and the onRefresh call at the end
        // of init, because onRefresh uses it straight away.
        mPresenter = new HallEnterprisePresenter<HallEnterpriseEntity>(this,this,TAB);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // Mode.BOTH turns on both pull-down, which leads to onRefresh, and pull-up, which leads to
        // onLoad.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HallEnterpriseAdapter(this,TAB);
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
        // The first load is started here by calling onRefresh directly, without waiting for the
        // user to pull.
        onRefresh();
    }

    @Override
    public void startRefreshAnim() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void loadItems(final List<HallEnterpriseEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(final List<HallEnterpriseEntity> mDatas) {
        adapter.updateItems(mDatas);
    }


    @Override
    public void onLoad() {
        mPresenter.request(false);
    }

    @Override
    public void onRefresh() {
        mPresenter.request(true);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {// 刷新
                // With an empty list, the full-screen dots are shown and the no-data image and
                // swipe spinner are hidden. Once rows exist, only the swipe spinner is shown, so
                // the list stays visible. For example, on first launch the count is 0 and the dots
                // appear, while a later pull with 10 rows shows the spinner.
                if(adapter == null || adapter.getItemCount()==0){
                    if(ivNodata.isShown()){
                        ivNodata.setVisibility(View.GONE);
                    }
                    tvLoading.setVisibility(View.VISIBLE);
                    if (!tvLoading.isPlaying()) {
                        tvLoading.showAndPlay();
                    }
                    if(mSwipeRefresh.isRefreshing()){
                        mSwipeRefresh.setRefreshing(false);
                    }
                }else{
                    if(!mSwipeRefresh.isRefreshing()){
                        mSwipeRefresh.setRefreshing(true);
                    }
                }
            } else if (msg.what == 2) {// 停止刷新
                // Stopping hides the dots, makes the list visible and clears both the refreshing
                // and the loading indicators. The no-data image is then shown only if the adapter
                // is still empty.
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                if(!mSwipeRefresh.isShown()){
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                }
                if(mSwipeRefresh.isRefreshing()){
                    mSwipeRefresh.setRefreshing(false);
                }
                if(mSwipeRefresh.isLoading()){
                    mSwipeRefresh.setLoading(false);
                }
                if(adapter == null || adapter.getItemCount()==0){
                    if(!ivNodata.isShown()){
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                }else if(ivNodata.isShown()){
                    ivNodata.setVisibility(View.GONE);
                }
            }
        }
    };

    public void onClickListener(final View view){
        if(view.getId() == R.id.common_head_layout_iv_left){
            finish();
        }else if(view.getId() == R.id.common_search_layout_fl_search_panel){
            final Intent intent = new Intent(this,NewCommonSearchActivity.class);
            intent.putExtra("extra",TAB);
            startActivity(intent);
        }

    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClickListener(final View convertView, final int postion) {
            final Intent intent = new Intent(ParkNewsInforActivity.this,NewsInforActivity.class);
            intent.putExtra("extra",TAB);
            // The detail screen gets TAB under "extra" and, under "extras", the id that the
            // adapter returns for the tapped position.
            intent.putExtra("extras",adapter.getItemsId(postion));
            startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(final View convertView, final int postion) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        // Calls the presenter's onDestory before the activity's own teardown. mPresenter is set in
        // init during onCreate.
        mPresenter.onDestory();
        super.onDestroy();
    }
}
