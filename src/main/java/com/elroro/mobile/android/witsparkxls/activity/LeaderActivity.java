/*
 * Shows a list of CharacterEntity items with pull-down refresh and pull-up load.
 * HallEnterprisePresenter, built with this activity as context and view plus the value 12, is
 * asked for data with request(true) on refresh and request(false) on load. It returns results
 * through loadItems and updateItems into CharaterListAdapter. It also calls startRefreshAnim and
 * stopRefreshUI, which post messages 1 and 2 to the handler. The handler picks the full-screen
 * dots animation or the swipe spinner by whether the adapter already holds items, and shows the
 * no-data image when the list ends up empty.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.CharaterListAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.CharacterEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

public class LeaderActivity extends BaseActivity implements CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IHallEnterpriseView<CharacterEntity>
{
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private DotsTextView tvLoading;
    private CharaterListAdapter adapter;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private HallEnterprisePresenter<CharacterEntity> mPresenter;

    /**
     * Message 1 means loading has started and message 2 means it has ended; posting through this
     * main-thread Handler keeps the view changes on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                // With items already listed, only the swipe spinner is shown so the list stays
                // visible during the reload.
                if (adapter != null && adapter.getItemCount() != 0)
                {
                    if (!mSwipeRefresh.isRefreshing())
                    {
                        mSwipeRefresh.setRefreshing(true);
                    }
                }
                else
                {
                    // With an empty list, the no-data image is hidden and the dots play instead;
                    // the spinner is cleared so only one indicator shows.
                    if (ivNodata.isShown())
                    {
                        ivNodata.setVisibility(View.GONE);
                    }
                    tvLoading.setVisibility(View.VISIBLE);
                    if (!tvLoading.isPlaying())
                    {
                        tvLoading.showAndPlay();
                    }
                    if (mSwipeRefresh.isRefreshing())
                    {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }
            }
            else if (msg.what == 2)
            {
                // Every indicator is stopped on finish: the dots, the refresh spinner and the
                // load-more state.
                if (tvLoading.isPlaying() || tvLoading.isShown())
                {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }

                if (!mSwipeRefresh.isShown())
                {
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                }

                if (mSwipeRefresh.isRefreshing())
                {
                    mSwipeRefresh.setRefreshing(false);
                }
                if (mSwipeRefresh.isLoading())
                {
                    mSwipeRefresh.setLoading(false);
                }

                // The no-data image shows exactly when the adapter holds zero items afterwards,
                // e.g. a refresh that returns nothing leaves 0 items and the image appears.
                if (adapter != null && adapter.getItemCount() != 0)
                {
                    if(ivNodata.isShown())
                    {
                        ivNodata.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if(!ivNodata.isShown())
                    {
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leader_layout);
        // initControls must run first because init wires these views and starts the first request.
        initControls();
        init();
    }

    private void initControls()
    {
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
    }

    private void init()
    {
        mPresenter = new HallEnterprisePresenter<CharacterEntity>(this, this, 12);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH enables pull-down refresh and pull-up load, which call onRefresh and onLoad below.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CharaterListAdapter(this);
        mRecyclerView.setAdapter(adapter);
        // The first load goes through the same path as a pull-down refresh.
        onRefresh();
    }

    @Override
    public void onLoad()
    {
        // Load-more passes false to the presenter and refresh passes true; the presenter receives
        // only this flag.
        mPresenter.request(false);
    }

    @Override
    public void onRefresh()
    {
        mPresenter.request(true);
    }

    @Override
    public void startRefreshAnim()
    {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI()
    {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void loadItems(List<CharacterEntity> mDatas)
    {
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(List<CharacterEntity> mDatas)
    {
        adapter.updateItems(mDatas);
    }

    public void onClickListener(View view)
    {
        if (view.getId() == R.id.common_head_layout_iv_left)
        {
            finish();
        }
    }
}
