/*
 * Lists enterprise appeals with pull-to-refresh and load-more, opens an appeal's details when it
 * is tapped, and lets a user publish a new one. When the view is created, a
 * HallEnterprisePresenter is built with the fixed value 1 and a refresh starts at once. Results
 * come back through updateItems and loadItems, and the start/stop callbacks post to a handler that
 * switches between the loading, list and no-data views. Publishing requires a stored company id.
 * It starts PublishEnterpriseAppealActivity with request code 257, and a RESULT_OK reply shows a
 * toast and refreshes the list.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.PublishEnterpriseAppealActivity;
import com.elroro.mobile.android.witsparkxls.adapter.EnterpriseAppealAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

public class EnterpriseAppealFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IHallEnterpriseView<EnterpriseAppealEntity> {
    private View parentView;
    private Activity mActivity;
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private EnterpriseAppealAdapter adapter;
    private HallEnterprisePresenter<EnterpriseAppealEntity> mPresenter;
    /**
     * Assigned in init(), which runs in onCreateView right after initControls registers the send
     * button's listener. The listener only reads it when tapped, by which time it is set.
     */
    private SharedPreferences preferences;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClickListener(View convertView, int position) {
            Intent intent = new Intent(mActivity, EnterpriseAppealDetailActivity.class);
            // The detail activity receives the tapped item's id under the key "extras".
            intent.putExtra("extras", adapter.getItemsId(position));
            startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            return false;
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.enterprise_appeal_layout, container, false);
        initControls();
        init();
        return parentView;
    }

    private void initControls() {
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
        parentView.findViewById(R.id.enterprise_appeal_layout_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty default makes a missing key and an empty stored value look alike.
                // Either way publishing is blocked and the user is asked to bind a company first.
                String companyId = preferences.getString("company_id_xls", "");
                if (companyId.length() == 0) {
                    showToast(R.string.please_bind_company_first);
                    return;
                }
                Intent intent = new Intent(mActivity, PublishEnterpriseAppealActivity.class);
                // 257 must match the request code checked in onActivityResult, or a successful
                // publish will not refresh the list.
                startActivityForResult(intent, 257);
            }
        });
    }

    private void init() {
        preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
        // The value 1 is passed to the presenter unchanged.
        mPresenter = new HallEnterprisePresenter<EnterpriseAppealEntity>(mActivity, this, 1);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int size = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, size, getResources().getColor(R.color.common_bg_color)));
        adapter = new EnterpriseAppealAdapter(mActivity);
        // The click listener is set before the adapter is attached, so rows are tappable from
        // their first display.
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
        // The first load goes through the same path as a pull-to-refresh, asking for a fresh first
        // page.
        onRefresh();
    }

    @Override
    public void startRefreshAnim() {
        // Routed through the handler so the view changes happen on the thread that created the
        // fragment.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void loadItems(List<EnterpriseAppealEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(List<EnterpriseAppealEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    // 1: show the loading state, 2: leave it and show the list or the no-data view
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With appeals already shown, only the swipe spinner appears. With an empty list, the
            // no-data image gives way to the playing dotted loading text and any swipe spinner is
            // stopped, so the two indicators never show together.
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
                // Clears every loading indicator: the dotted text, the refresh spinner and the
                // load-more state. It makes the list container visible, then decides between list
                // and no-data image by whether the adapter holds any items.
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
     * The host activity must be a BaseFragmentActivity, otherwise this cast throws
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

    @Override
    public void onLoad() {
        // false asks the presenter for the next page, while onRefresh passes true for a fresh
        // start.
        mPresenter.request(false);
    }

    @Override
    public void onRefresh() {
        mPresenter.request(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the publish request is handled, and only a RESULT_OK reply. If the user backs out
        // with RESULT_CANCELED, there is no toast and the list stays as it was.
        if (requestCode == 257){
            if (resultCode == Activity.RESULT_OK) {
                showToast(R.string.publish_success);
                onRefresh();
            }
        }
    }
}
