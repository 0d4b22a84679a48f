/*
 * Shows one paged article list for the tab number read from the arguments, with pull-down refresh
 * and load-more both sent to a HallEnterprisePresenter. onCreateView finds the views of the shared
 * list layout, then init wires the swipe layout and the RecyclerView and asks for the first page
 * at once. The presenter answers through the view interface: startRefreshAnim and stopRefreshUI
 * post messages to a Handler, which switches between the dots animation, the swipe spinner and the
 * no-data image, while loadItems and updateItems pass lists to the adapter. Tapping a row opens
 * NewsInforActivity with the tab and that row's id.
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
import com.elroro.mobile.android.witsparkxls.activity.NewsInforActivity;
import com.elroro.mobile.android.witsparkxls.adapter.HallEnterpriseAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

import pl.tajchert.sample.DotsTextView;

/**
 * 企业大厅的文章列表 of the tab given under "extra" in the arguments; an item opens
 * NewsInforActivity.
 */
public class HallEnterpriseFragment extends Fragment implements
        CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener,
        IHallEnterpriseView<HallEnterpriseEntity> {
    /**
     * Set in onAttach and used as the Context for the presenter, the adapter and the Intents, so
     * it must be set before onCreateView runs.
     */
    private Activity mActivity;
    private View parentView;
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private HallEnterpriseAdapter adapter;
    private HallEnterprisePresenter<HallEnterpriseEntity> mPresenter;
    /**
     * Passed unchanged to the presenter, the adapter and each detail Intent, so all three work on
     * the same list.
     */
    private int mTab;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.common_list_layout, container, false);
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
        // init must run after the lookups above, because it configures these views and hands them
        // to the adapter.
        init();
        return parentView;
    }

    private void init() {
        // The arguments must not be null; a missing "extra" key reads as 0.
        mTab = getArguments().getInt("extra");
        // Created before the listeners are set and before onRefresh, its first use at the end of
        // init.
        mPresenter = new HallEnterprisePresenter<HallEnterpriseEntity>(mActivity, this, mTab);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        // The RecyclerView's own size does not depend on its rows, so a data change does not force
        // a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HallEnterpriseAdapter(mActivity, mTab);
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
        // The same call a pull-down makes (true); onLoad passes false for the next page.
        onRefresh();
    }

    /**
     * The adapter turns a position into an id through getItemsId; the detail screen gets that id
     * as "extras" and the tab as "extra".
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onClickListener(View convertView, int position) {
            Intent intent = new Intent(mActivity, NewsInforActivity.class);
            intent.putExtra("extra", mTab);
            intent.putExtra("extras", adapter.getItemsId(position));
            startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Returning false leaves long clicks unconsumed, so they have no effect here.
            return false;
        }
    };

    @Override
    public void startRefreshAnim() {
        // Posting rather than changing views here runs the view work on the Handler's thread, the
        // one that built this fragment.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }

    // 1: show loading (the dots while the list is empty, else the swipe spinner); 2: end every
    // loading state and show the list or the no-data image.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty list shows the full-screen dots and forces the spinner off; with rows
                // already shown only the spinner turns on, for example a pull-down over 10 rows.
                if (adapter.getItemCount() == 0) {
                    ivNodata.setVisibility(View.GONE);
                    tvLoading.setVisibility(View.VISIBLE);
                    // The check stops a second message 1 from restarting an animation that is
                    // already running.
                    if (!tvLoading.isPlaying()) {
                        tvLoading.showAndPlay();
                    }
                    mSwipeRefresh.setRefreshing(false);
                } else {
                    mSwipeRefresh.setRefreshing(true);
                }
            } else if (msg.what == 2) {
                // isShown also catches dots that are still visible but have stopped playing.
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mSwipeRefresh.setRefreshing(false);
                // Clears the load-more state together with the refresh state, so the request ends
                // whichever gesture started it.
                if (mSwipeRefresh.isLoading()) {
                    mSwipeRefresh.setLoading(false);
                }
                // Uses the item count at the moment the message is handled: 0 items shows the
                // image, 3 hide it.
                ivNodata.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void loadItems(List<HallEnterpriseEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(List<HallEnterpriseEntity> mDatas) {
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

    @Override
    public void onDestroy() {
        // Lets the presenter stop its work while the fragment is still alive.
        mPresenter.onDestory();
        super.onDestroy();
    }

    /**
     * Both toasts go through the host, which must be a BaseFragmentActivity or the cast throws
     * ClassCastException.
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
