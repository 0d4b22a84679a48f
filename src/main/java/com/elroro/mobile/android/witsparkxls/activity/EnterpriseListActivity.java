/*
 * Lists settled enterprises sorted by pinyin, with an alphabet side bar that jumps to a letter.
 * init wires the CusSwipeRefreshLayout for pull-down refresh and bottom load-more, sets up the
 * RecyclerView and its EnterpriseListAdapter, then calls onRefresh for the first page. onRefresh
 * and onLoad call presenter.request with true or false. The presenter answers through
 * startRefreshAnim and stopRefreshUI, which post messages 1 and 2 to the handler. It delivers rows
 * through updateItems or loadItems, and both funnel into setFilledDate, which merges the rows,
 * sorts them and hands them to the adapter. Tapping a row opens EnterpriseIntroductionActivity for
 * that item's id.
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

import com.alderen.mobile.android.lib.view.CusHeadView;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.EnterpriseListAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.customview.SideBar;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.presenter.EnterpriseListPresenter;
import com.elroro.mobile.android.witsparkxls.util.PinyinComparator;
import com.elroro.mobile.android.witsparkxls.view.IEnterpriseListView;

import java.util.Collections;
import java.util.List;

/**
 * 入驻企业
 */
public class EnterpriseListActivity extends
        BaseActivity implements
        CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener,
        IEnterpriseListView{

    private DotsTextView tvLoading;//数据加载动画
    private View ivNodata;//没有数据背景图
    private RecyclerView mRecyclerView;//列表视图
    private CusSwipeRefreshLayout mSwipeRefresh;//下拉刷新视图
    private SideBar sideBar;//滚动索引
    private TextView tvDialog;//弹出索引字母

    /**
     * Set to false whenever a delivered batch is empty and to true otherwise.
     */
    private boolean hasItems = true;//是否有数据

    private EnterpriseListPresenter mPresenter;//列表presenter

    private EnterpriseListAdapter adapter;//适配器

    /** recycleview长按及点击监听器 */
    private OnItemClickListener onItemClickListener =
            new OnItemClickListener() {

                @Override
                public void onClickListener(View convertView, int position) {
                    // Passes the row's id under "extra", the key EnterpriseIntroductionActivity
                    // reads when it requests the profile.
                    Intent intent = new Intent(
                            EnterpriseListActivity.this,
                            EnterpriseIntroductionActivity.class);
                    intent.putExtra("extra",
                            adapter.getItemsId(position));
                    startActivity(intent);
                }
                @Override
                public boolean onLongClickListener(View convertView, int position){
                    // Returns false, reporting the long press as not handled.
                    return false;
                }
            };//recyclerView点击监听
    /** 刷新、加载状态，显示、关闭加载图标，处理刷新按钮、底部加载按钮 */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // With no rows yet, the full-screen dots animation is shown and any swipe spinner is
            // cancelled; once rows exist, only the swipe spinner runs so the list stays visible.
            if (msg.what == 1) {//开始刷新
                if (adapter == null || adapter.getItemCount() == 0){
                    if (ivNodata.isShown()){
                        ivNodata.setVisibility(View.GONE);
                    }
                    //显示加载
                    tvLoading.setVisibility(View.VISIBLE);
                    if (!tvLoading.isPlaying()) {
                        tvLoading.showAndPlay();
                    }
                    if (mSwipeRefresh.isRefreshing()){
                        mSwipeRefresh.setRefreshing(false);
                    }
                }else{
                    if (!mSwipeRefresh.isRefreshing()){
                        mSwipeRefresh.setRefreshing(true);
                    }
                }
            }else if (msg.what == 2) {//结束刷新
                // Each step checks its state first, so a second message 2 makes no further change.
                if (tvLoading.isPlaying() || tvLoading.isShown()){//停止动画并隐藏
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                if (!mSwipeRefresh.isShown()){//设置view显示
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                }
                if (mSwipeRefresh.isRefreshing()){//关闭刷新图标
                    mSwipeRefresh.setRefreshing(false);
                }
                if (mSwipeRefresh.isLoading()){//关闭加载图标
                    mSwipeRefresh.setLoading(false);
                }
                // The no-data image follows the adapter count after the update, so an empty
                // refresh shows it and any non-empty list hides it.
                if (adapter == null || adapter.getItemCount() == 0){
                    if (!ivNodata.isShown()) {//显示没有数据背景
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (ivNodata.isShown()) {//隐藏没有数据背景
                        ivNodata.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mPresenter != null){
            mPresenter.onDestory();
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_list_layout);
        initControls();//初始化控件
        init();//数据及控件数据
    }

    /** @hide 初始化控件 */
    private void initControls() {
        CusHeadView chHead = (CusHeadView) findViewById(R.id.enterprise_layout_ch_head);
        // The header's right-hand text is hidden on this screen.
        chHead.getRightTv().setVisibility(View.GONE);

        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);

        sideBar = (SideBar) findViewById(R.id.enterprise_layout_bar_side);
        tvDialog = (TextView) findViewById(R.id.enterprise_layout_tv_dialog);

        View ivSearchPanel = findViewById(R.id.enterprise_layout_i_search_panel);
        ivSearchPanel.setBackgroundResource(R.color.common_bg_color);
    }

    /** @hide 初始化数据 */
    private void init(){
        mPresenter = new EnterpriseListPresenter(this, this);//列表presenter
        // The side bar shows the letter being touched in tvDialog.
        sideBar.setTextView(tvDialog);
        //设置监听器
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        //设置颜色
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        //设置模式
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        //设置适配器布局，监听器等

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new EnterpriseListAdapter(EnterpriseListActivity.this, false);
        // Row taps go to onItemClickListener, which opens the profile screen.
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        // getPositionForSection returns -1 when no row starts with the letter; in
                        // that case the list does not scroll.
                        if (position != -1) {
                            mRecyclerView.smoothScrollToPosition(position);
                        }
                    }
                });

        // The first page loads through the same path as a pull-down refresh, so the loading
        // animation and empty state are handled the same way.
        onRefresh();//初始化刷新
    }

    /**
     * @hide 设置数据
     * @param datas 入驻企业集合
     * @param more 加载更多: 与已有的合并后排序
     */
    private void setFilledDate(List<EnterpriseListEntity> datas, boolean more){
        PinyinComparator mPinyinComparator = new PinyinComparator();
        // An empty refresh clears the adapter and hides the side bar, while an empty load-more
        // leaves the existing rows and bar untouched.
        if (datas.size() == 0){
            hasItems = false;
            if (!more) {
                sideBar.setVisibility(View.GONE);
                adapter.updateItems(datas);
            }
        }else {
            hasItems = true;
            sideBar.setVisibility(View.VISIBLE);
            // The loop runs only on load-more. It puts the adapter's current rows in front of the
            // new ones inside the caller's list; for example, 3 existing rows and a batch of 2
            // give 5 entries.
            for (int i = 0; more && i < adapter.getItemCount(); i++) {
                datas.add(i, (EnterpriseListEntity) adapter.getItem(i));
            }
            for (EnterpriseListEntity entity : datas){
                // The first letter of each entity is computed before the sort.
                mPinyinComparator.getFirstLetter(entity);
            }
            // The whole merged list is sorted, so rows from a later page are placed in pinyin
            // order among the earlier ones rather than appended at the end.
            Collections.sort(datas, mPinyinComparator);
            adapter.updateItems(datas);
        }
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
    public void startRefreshAnim() {
        handler.sendEmptyMessage(1);
    }
    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }
    @Override
    public void loadItems(List<EnterpriseListEntity> mDatas) {
        // Load-more results are merged with the rows already shown.
        setFilledDate(mDatas, true);
    }
    @Override
    public void updateItems(List<EnterpriseListEntity> mDatas) {
        // Refresh results replace the rows already shown.
        setFilledDate(mDatas, false);
    }

    public void onClickListener(View view){
        int id = view.getId();
        if (id == R.id.common_head_layout_iv_left){//返回按钮
            finish();
        }else if (id == R.id.common_search_layout_fl_search_panel){
            Intent intent = new Intent(EnterpriseListActivity.this,
                    NewCommonSearchActivity.class);
            // Passes the integer 24 under "extra" to the search screen.
            intent.putExtra("extra", 24);
            startActivity(intent);
        }
    }
}
