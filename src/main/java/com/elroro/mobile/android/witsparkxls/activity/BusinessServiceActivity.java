/*
 * Shows a refreshable, pageable list of service supplies for one of three tabs, chosen by the int
 * extra "extra" (101, 102 or 104, default 102). Each tab maps to its own type code, adapter, title
 * and detail screen. Pull-to-refresh, load-more and picks from the drop-down filter window all go
 * to ServicePresenter with the current type code in mType. On tabs 101 and 102, while the filter
 * window is empty, a refresh asks for the type list first; updateTypes then fills the window and
 * requests the list. The presenter reports progress through startRefreshAnim and stopRefreshAnim,
 * which switch the loading, list and no-data views through a Handler.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.CusHeadView;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.BusinessServiceAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.CommonSearchAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.ConvenientServiceAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.customview.OnChangeItemListener;
import com.elroro.mobile.android.witsparkxls.customview.ServiceFilterWindow;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.presenter.ServicePresenter;
import com.elroro.mobile.android.witsparkxls.view.IServiceView;

import java.util.List;

public class BusinessServiceActivity extends BaseActivity implements CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IServiceView{
    /**
     * Tab code from the launching intent; every switch in this class keys on 101, 102 or 104.
     */
    private int mTab;
    private CusHeadView chHead;
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;

    private View vChoicePanel;
    private View vListPanel;
    private TextView tvTitle;

    /**
     * Drop-down of service types; it holds nothing until updateTypes fills it, and onRefresh
     * checks its isEmpty to decide whether types must be fetched first.
     */
    private ServiceFilterWindow mServiceFilterWindow;

    /**
     * Index of the last type picked in the filter window, passed back to the window each time it
     * is shown.
     */
    private int mSelectedPosition = 0;
    /**
     * Type code sent with every list request; it starts at the tab default and is replaced by the
     * id of a filter pick, or by the tab default when that id is null.
     */
    private String mType = "20";

    private CommonSearchAdapter adapter;

    private ServicePresenter mPresenter;

    @Override
    public void onDestroy() {
        // Calls the presenter's onDestory and dismisses the popup if it is still showing, before
        // the activity window it hangs from goes away.
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        if (mServiceFilterWindow != null && mServiceFilterWindow.isShowing()) {
            mServiceFilterWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only the filter panel uses this listener; opening the drop-down below it dims the list to
     * half alpha, and the window's dismiss listener restores full alpha.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.business_service_layout_ll_all) {
                if (!mServiceFilterWindow.isShowing()) {
                    mServiceFilterWindow.showAsDropDown(vChoicePanel);
                    mServiceFilterWindow.setSelectedPosition(mSelectedPosition);
                    vListPanel.setAlpha(0.5f);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_service_layout);
        initControls();
        init();
    }

    private void initControls() {
        chHead = (CusHeadView) findViewById(R.id.business_service_layout_ch_head);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
        vChoicePanel = findViewById(R.id.business_service_layout_ll_all);
        tvTitle = (TextView) findViewById(R.id.business_service_layout_tv_title);
    }

    private void init() {
        // A missing extra falls back to 102, the business service tab.
        mTab = getIntent().getIntExtra("extra", 102);
        mPresenter = new ServicePresenter(this, this);
        vListPanel = findViewById(R.id.business_service_layout_i_list);
        vChoicePanel.setOnClickListener(onClickListener);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Divider thickness in pixels comes from a dimension resource and is drawn in the common
        // background colour between rows.
        int size = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
                0, size, getResources().getColor(R.color.common_bg_color)),
                0);

        // 101: restaurant service, 102: business service, 104: convenience store
        switch (mTab) {
            case 101:
                mType = "30";
                adapter = new ConvenientServiceAdapter(this);
                chHead.getTvTitle().setText(R.string.restaurant_service);
                break;
            case 102:
                mType = "20";
                adapter = new BusinessServiceAdapter(this);
                chHead.getTvTitle().setText(R.string.business_services);
                break;
            // Tab 104 hides the filter panel, so the drop-down can never open, and onRefresh never
            // requests types for this tab.
            case 104:
                mType = "40";
                adapter = new ConvenientServiceAdapter(this);
                findViewById(R.id.business_service_layout_ll_all).setVisibility(View.GONE);
                chHead.getTvTitle().setText(R.string.convenience_store_service);
                break;
            default:
                break;

        }
        // Item clicks open the detail screen for the current tab and pass the clicked item's id as
        // "extra"; only the 101 screen also receives the tab code as "extra_tab".
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                switch (mTab) {
                    case 101:
                        Intent intent = new Intent(BusinessServiceActivity.this, ServiceDetailActivity.class);
                        intent.putExtra("extra", adapter.getItemsId(position));
                        intent.putExtra("extra_tab", mTab);
                        startActivity(intent);
                        break;
                    case 102:
                        Intent intent1 = new Intent(BusinessServiceActivity.this, BusinessServiceDetailActivity.class);
                        intent1.putExtra("extra", adapter.getItemsId(position));
                        startActivity(intent1);
                        break;
                    case 104:
                        Intent intent2 = new Intent(BusinessServiceActivity.this, ConvenienceShopDetailActivity.class);
                        intent2.putExtra("extra", adapter.getItemsId(position));
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean onLongClickListener(View view, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);

        mServiceFilterWindow = new ServiceFilterWindow(this);
        mServiceFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onDismiss() {
                vListPanel.setAlpha(1);
            }
        });
        // A pick closes the window, shows the picked title, remembers the position and type, then
        // calls onRefresh to reload the list with that type.
        mServiceFilterWindow.setOnChangeItemListener(new OnChangeItemListener() {
            @Override
            public void onChanged(int position, String id, String title) {
                mServiceFilterWindow.dismiss();
                tvTitle.setText(title);
                mSelectedPosition = position;
                mType = id == null ? getDefaultType() : id;
                onRefresh();
            }
        });
        // First load; on tabs 101 and 102 the window is still empty here, so this starts with the
        // type request.
        onRefresh();
    }

    @Override
    public void onLoad() {
        // Load-more passes false with the current type, while every refresh path passes true.
        mPresenter.request(false, mType);
    }

    @Override
    public void onRefresh() {
        // Example: tab 102 on first open calls requestType("20"); once the window holds types,
        // later refreshes call request(true, mType) instead.
        if (mTab != 104 && mServiceFilterWindow.isEmpty()) {
            mPresenter.requestType(getDefaultType());
        } else {
            mPresenter.request(true, mType);
        }
    }

    @Override
    public void loadItems(List<SupplyEntity> mDatas) {
        // Both loadItems and updateItems forward the presenter's list to the adapter unchanged.
        adapter.loadItems(mDatas);
    }
    @Override
    public void updateItems(List<SupplyEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    @Override
    public void updateTypes(String parentValue, List<ServiceTypeEntity> types) {
        if (mServiceFilterWindow != null) {
            mServiceFilterWindow.update(types);
        }
        initTab();
        mPresenter.request(true, mType);
    }

    /**
     * Same mapping as getDefaultType, but an unknown tab leaves mType unchanged instead of falling
     * back to "20".
     */
    private void initTab() {
        switch (mTab) {
            case 101:
                mType = "30";
                break;
            case 102:
                mType = "20";
                break;
            case 104:
                mType = "40";
                break;
            default:
                break;
        }
    }

    /**
     * Maps the tab to its type code: 101 to "30", 102 to "20", 104 to "40", and any other value to
     * "20".
     */
    private String getDefaultType() {
        String type = "20";
        switch (mTab) {
            case 101:
                type = "30";
                break;
            case 102:
                type = "20";
                break;
            case 104:
                type = "40";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Built when the activity is constructed, so it is bound to that thread's looper; the view
     * changes from startRefreshAnim and stopRefreshAnim run there in the order they were posted,
     * whichever thread posts them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 starts loading: with no items, the full-screen dots replace the no-data
            // image and the pull indicator is cleared; with items already listed, only the pull
            // indicator spins.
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
                } else {
                    if (!mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(true);
                    }
                }
            } else if (msg.what == 2) {
                // Message 2 ends loading: it hides the dots, makes the list layout visible and
                // clears the refresh and load-more flags. It then shows the no-data image only if
                // the adapter is still empty.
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
                } else {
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
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Head bar clicks: the left icon closes the screen, and the right icon opens search with the
     * tab code as "extra".
     */
    public void onClickListener(View view) {
        if (view.getId() == R.id.common_head_layout_iv_left) {
            finish();
        } else if (view.getId() == R.id.common_head_layout_iv_right) {
            Intent intent = new Intent(this, NewCommonSearchActivity.class);
            intent.putExtra("extra", mTab);
            startActivity(intent);
        }
    }
}
