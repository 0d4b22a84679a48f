/*
 * Shows a pull-to-refresh, load-more list of supply entries for one category, chosen by the
 * "extra" intent value, with a drop-down filter of service types above it. Loading starts in
 * onRefresh. While the filter holds no types it only asks the presenter for types, and updateTypes
 * first resolves the category's default type from the top-level list. It then fills the filter
 * with that type's list and requests the first page. The animation callbacks post to a handler
 * that switches between the dots loader, the swipe spinner and the empty image. mType,
 * mDefaultType and mSelectedPosition are shared by the filter callbacks, the refresh path and item
 * clicks.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.annotation.TargetApi;
import android.content.Intent;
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
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.SupplyChainServiceAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.customview.OnChangeItemListener;
import com.elroro.mobile.android.witsparkxls.customview.ServiceFilterWindow;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.presenter.ServicePresenter;
import com.elroro.mobile.android.witsparkxls.view.IServiceView;

import java.util.List;

/**
 * Describe:供应链服务
 */
public class SupplyChainServiceActivity extends BaseActivity implements CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IServiceView {
    private SupplyChainServiceAdapter adapter;
    private ServicePresenter mPresenter;
    private CusHeadView chHead;
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    // 过滤界面
    private ServiceFilterWindow mServiceFilterWindow;
    // 类型选择栏
    private View vChoicePanel;
    private View vListPanel;
    private TextView tvTitle;
    // 选中位置
    private int mSelectedPosition = 0;
    // 当前类型
    private String mType = "10";
    // 默认类型
    private String mDefaultType = "10";
    /**
     * Category code read from the "extra" intent value, 102 when absent. 105, 106 and 107 pick
     * both the header title in init and the title searched for in updateTypes; other values leave
     * both unchanged.
     */
    private int mTab;

    /**
     * Opens the type filter below the choice panel only when it is not already open, marks the
     * last chosen row and dims the list to half opacity; the dismiss listener set in init restores
     * full opacity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @TargetApi(11)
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

    /**
     * Releases the presenter and closes a still-showing filter popup before the activity is torn
     * down, since a PopupWindow left open past its activity leaks its window.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        if (mServiceFilterWindow != null && mServiceFilterWindow.isShowing()) {
            mServiceFilterWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_service_layout);
        // Views must be looked up before init, which registers listeners on them and triggers the
        // first load.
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

    /**
     * Wires the list, swipe layout and filter popup, then calls onRefresh once at the end. The
     * popup must exist before that call because onRefresh asks it whether it holds any types.
     */
    private void init() {
        mTab = getIntent().getIntExtra("extra", 102);
        mPresenter = new ServicePresenter(this, this);
        vListPanel = findViewById(R.id.business_service_layout_i_list);
        vChoicePanel.setOnClickListener(onClickListener);
        // 下拉刷新组件初始化
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH lets the layout report pull-down refreshes to onRefresh and pull-up loads to
        // onLoad, the two listeners registered above.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        int size = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        // 添加列表分割线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(SupplyChainServiceActivity.this,
                LinearLayoutManager.HORIZONTAL, size, getResources().getColor(R.color.common_bg_color)), 0);
        adapter = new SupplyChainServiceAdapter(this);
        // Header title per category; any other code keeps the layout's own title.
        switch (mTab) {
            case 105:
                chHead.getTvTitle().setText(R.string.raw_material);
                break;
            case 106:
                chHead.getTvTitle().setText(R.string.office_supplies);
                break;
            case 107:
                chHead.getTvTitle().setText(R.string.low_value_consumables);
                break;
            default:
                break;
        }
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClickListener(View convertView, int position) {
                // Opens the detail screen for the tapped row with its id, the type currently
                // filtered and tab code 103.
                Intent intent = new Intent(SupplyChainServiceActivity.this, ServiceDetailActivity.class);
                intent.putExtra("extra", adapter.getItemsId(position));
                intent.putExtra("extras", mType);
                intent.putExtra("extra_tab", 103);
                startActivity(intent);
            }

            @Override
            public boolean onLongClickListener(View convertView, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
        mServiceFilterWindow = new ServiceFilterWindow(this);
        mServiceFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @TargetApi(11)
                    @Override
                    public void onDismiss() {
                        vListPanel.setAlpha(1.0f);
                    }
                }
        );
        // A pick in the filter closes it, shows the picked title, remembers the row for the next
        // opening and reloads the list. A null id falls back to the default type.
        mServiceFilterWindow.setOnChangeItemListener(new OnChangeItemListener() {
            @Override
            public void onChanged(int position, String id, String title) {
                mServiceFilterWindow.dismiss();
                tvTitle.setText(title);
                mSelectedPosition = position;
                mType = id == null ? mDefaultType : id;
                onRefresh();
            }
        });
        onRefresh();
    }

    /**
     * Pull-up load asks for the current type with false, where a refresh passes true.
     */
    @Override
    public void onLoad() {
        mPresenter.request(false, mType);
    }

    /**
     * Before any types are known the filter is empty, so a refresh only starts the type lookup
     * from mDefaultType, and the list itself is requested later from updateTypes. Once the filter
     * holds types, a refresh requests the current type with true.
     */
    @Override
    public void onRefresh() {
        if (mServiceFilterWindow.isEmpty()) {
            mPresenter.requestType(mDefaultType);
        } else {
            mPresenter.request(true, mType);
        }
    }

    @Override
    public void loadItems(List<SupplyEntity> datas) {
        adapter.loadItems(datas);
    }

    @Override
    public void updateItems(List<SupplyEntity> datas) {
        adapter.updateItems(datas);
    }

    /**
     * Handles type lists in two stages, chosen by the key argument. With key "10", the starting
     * mDefaultType, it looks for the entry whose title contains the category's match string and
     * adopts that entry's value as both default and current type. For example, tab 106 uses
     * office_supplies_match. With any other key the types fill the filter, the current type is
     * reset to the default, and the first page is requested with true.
     */
    @Override
    public void updateTypes(String key, List<ServiceTypeEntity> datas) {
        if (key.equals("10")) {
            String title = "";
            switch (mTab) {
                case 105:
                    title = getString(R.string.raw_material_match);
                    break;
                case 106:
                    title = getString(R.string.office_supplies_match);
                    break;
                case 107:
                    title = getString(R.string.low_value_consumables_match);
                    break;
                default:
                    break;
            }
            // Only the first matching entry is taken; with no match both types stay as they were.
            for (ServiceTypeEntity item : datas) {
                if (item.getTitle().contains(title)) {
                    mDefaultType = item.getValue();
                    mType = mDefaultType;
                    // Ask for the sub-types of the default found here; with none found, nothing
                    // more is asked.
                    mPresenter.requestType(mDefaultType);
                    break;
                }
            }
        } else {
            if (mServiceFilterWindow != null) {
                mServiceFilterWindow.update(datas);
            }
            // Resetting here means each new type list restarts the current type from the default,
            // dropping an earlier filter pick.
            mType = mDefaultType;
            mPresenter.request(true, mType);
        }
    }

    /**
     * Both animation calls go through the handler instead of touching views directly, so they can
     * be called from any thread. The handler is created along with the activity, on its main
     * thread, and its messages run there.
     */
    @Override
    public void startRefreshAnim() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Message 1 starts a loading indicator and message 2 ends it; other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With nothing listed yet, the full-screen dots loader replaces the empty image
                // and any swipe spinner. With rows already shown, only the swipe spinner appears,
                // so the existing rows stay visible.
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
                // Ending clears the dots loader and the swipe layout's refresh and load states and
                // makes the list visible. It then shows the empty image only if the adapter has no
                // rows, e.g. when the first load returned nothing.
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

    /**
     * Click handler for the header icons: the left icon closes the screen and the right one opens
     * the search screen with code 103. Any other view is ignored.
     */
    public void onClickListener(View v) {
        if (v.getId() == R.id.common_head_layout_iv_left) {
            finish();
        } else if (v.getId() == R.id.common_head_layout_iv_right) {
            Intent intent = new Intent(this, NewCommonSearchActivity.class);
            intent.putExtra("extra", 103);
            startActivity(intent);
        }
    }
}
