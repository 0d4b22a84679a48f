/*
 * Shows a convenience shop's goods split by type: one RecyclerView lists the types as a menu and
 * another lists the goods of the selected type, with pull-to-refresh and load-more. When the view
 * is created, the presenter is built with the id from the host activity's "extra" intent string
 * and asked for the types under the fixed key "40". When updateTypes delivers them, the first type
 * is selected and its goods are requested. A menu tap, refresh or load-more then requests goods
 * for the current mType. Results return through the IConvenienceShopDetailView callbacks, and the
 * start/stop callbacks post to a handler that switches between the loading, list and no-data
 * views.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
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
import com.elroro.mobile.android.witsparkxls.adapter.MasterAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.SupplyChainServiceDetailAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.presenter.ConvenienceShopDetailPresenter;
import com.elroro.mobile.android.witsparkxls.view.IConvenienceShopDetailView;

import java.util.List;

public class ConvenienceShopCommodityFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IConvenienceShopDetailView {
    private View parentView;
    private Activity mActivity;
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private SupplyChainServiceDetailAdapter adapter;

    private MasterAdapter masterAdapter;
    private RecyclerView mMenuRecyclerView;

    /**
     * Built in init() during onCreateView. It stays null if no view was ever created, which is why
     * onDestroy checks it before releasing it.
     */
    private ConvenienceShopDetailPresenter mPresenter;
    // The id of the type whose goods are shown, for a pull's refresh or next page.
    private String mType;
    /**
     * A menu tap empties the goods adapter before asking for the tapped type's first page (true,
     * as onRefresh passes). The handler then finds the list empty and shows the full loading view
     * instead of a spinner over the previous type's goods.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClickListener(View convertView, int position) {
            adapter.clear();
            mType = masterAdapter.getItemsId(position);
            mPresenter.request(true, mType);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Long presses on a menu item are not consumed and do nothing here.
            return false;
        }
    };

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for init(), which reads the intent and uses it as the adapters' context, and for
        // showToast, which casts it. So the host activity must be a BaseFragmentActivity.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.convenience_shop_commodity_layout, container, false);
        // initControls must run before init, because init configures the views it looks up.
        initControls();
        init();
        return parentView;
    }

    private void initControls() {
        mMenuRecyclerView = (RecyclerView) parentView.findViewById(R.id.convenience_shop_commodity_layout_rv_menu);
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
    }

    private void init() {

        int size = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_light_height);
        mMenuRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, size, getResources().getColor(R.color.light_gray_color)));
        // getStringExtra returns null when the intent has no "extra", and that null is handed to
        // the presenter unchanged.
        String id = mActivity.getIntent().getStringExtra("extra");
        mPresenter = new ConvenienceShopDetailPresenter(mActivity, this, id);
        adapter = new SupplyChainServiceDetailAdapter(mActivity);
        masterAdapter = new MasterAdapter(mActivity);
        mMenuRecyclerView.setAdapter(masterAdapter);
        masterAdapter.setOnItemClickListener(onItemClickListener);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        // Starts the load chain: no goods are requested here, only the types, and goods follow
        // from updateTypes.
        mPresenter.requestType("40");
    }

    @Override
    public void onLoad() {
        // Passes false where onRefresh passes true, with the same mType. mType is still null if no
        // type has been selected yet.
        mPresenter.request(false, mType);
    }

    @Override
    public void onRefresh() {
        mPresenter.request(true, mType);
    }


    @Override
    public void updateTypes(String parentValue, List<ServiceTypeEntity> types) {
        masterAdapter.updateItems(types);
        // With an empty type list nothing is requested and mType keeps its earlier value. For
        // types [A, B, C], A's id becomes mType and its first page is fetched.
        if (masterAdapter.getItemCount() > 0) {
            mType = masterAdapter.getItemsId(0);
            mPresenter.request(true, mType);
        }
    }

    @Override
    public void updateItems(List<RestuarantServiceEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    @Override
    public void loadItems(List<RestuarantServiceEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void startRefreshAnim() {
        // Posting through the handler means the views are changed on the thread that created the
        // fragment, whichever thread calls this.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }


    // 1: show the loading state, 2: leave it and show the list or the no-data view
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If goods are already listed, only the swipe spinner is shown over them. Otherwise
            // the no-data image is hidden, the dotted loading text plays, and any swipe spinner is
            // stopped, so only one indicator is visible.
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
                // Ends both kinds of loading. The dotted text is stopped, the list is made
                // visible, and both the refresh and load-more states are cleared. The no-data
                // image is then shown only when the adapter holds no goods.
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
     * Delegates to the host activity, which must be a BaseFragmentActivity or the cast throws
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
