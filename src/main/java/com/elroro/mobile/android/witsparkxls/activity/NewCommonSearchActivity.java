/*
 * Runs a keyword search over one content category, lists the results and opens a detail screen
 * when a row is tapped. The category number arrives in the intent's "extra" and decides three
 * things: what the CommonSearchPresenter is built with, which CommonSearchAdapter subclass renders
 * rows, and where a tap leads. The search key and pull-down refresh call mPresenter.request(true,
 * key), and pull-up load calls request(false, key). Results come back through updateItems, which
 * replaces the list, or loadItems. Progress is shown and hidden by posting messages 1 and 2 to the
 * handler.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderen.mobile.android.lib.util.CommonHelper;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.BusinessServiceAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.CommonSearchAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.ConvenientServiceAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.EnterpriseAppealAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.EnterpriseListAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.HallEnterpriseAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.MessageAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.ParkNewsInforAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.PoliciesRegulationsAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.RecruitAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.SpecialDeclarationAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.SupplyChainServiceAdapter;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.presenter.CommonSearchPresenter;
import com.elroro.mobile.android.witsparkxls.view.ICommonSearchView;

public class NewCommonSearchActivity extends BaseActivity implements CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener, ICommonSearchView {

    // 工具栏
    private EditText etInput;
    private DotsTextView tvLoading;
    // 内容框
    private CusSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private CommonSearchAdapter adapter;

    // 当前分类
    private int mTab;

    private CommonSearchPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_app_layout);
        initControls();
        init();
    }

    private void initControls() {
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.search_app_layout_swipeRefresh);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        etInput = (EditText) findViewById(R.id.search_app_layout_et_search_key);
        mRecyclerView = (RecyclerView) findViewById(R.id.search_app_layout_rv_list);
        // Rows are stacked vertically; setHasFixedSize tells the RecyclerView that item changes do
        // not resize the list view itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void init() {

        etInput.setHint(R.string.please_input_search_key);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        // BOTH enables pull-down refresh and pull-up load, which arrive in onRefresh and onLoad.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);

        // Defaults to 0 when the intent carries no "extra", which selects the policy category
        // below.
        mTab = getIntent().getIntExtra("extra", 0);
        mPresenter = new CommonSearchPresenter(this, this, mTab);

        // Index 0 is the left compound drawable, and the layout must supply one.
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the bounds set
        // here, so the icon appears as a size-by-size square.
        Drawable[] drawables = etInput.getCompoundDrawables();
        int size = getResources().getDimensionPixelSize(R.dimen.search_drawable_left_size);
        drawables[0].setBounds(0, 0, size, size);
        etInput.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

        etInput.setOnEditorActionListener(onEditorActionListener);

        // Posts message 2 before any search, so once onCreate returns the loading dots are hidden
        // and both swipe indicators are cleared.
        dismissProgress();

        // Picks the row adapter by category. Categories 101 and 104 share the convenient-service
        // adapter but lead to different detail screens on tap. Categories 2, 3 and 10 also pass
        // the category number to their adapter.
        switch (mTab) {
            case 0:// 政策法规
                adapter = new PoliciesRegulationsAdapter(this);
                break;
            case 1:// 公开企业诉求
                adapter = new EnterpriseAppealAdapter(this);
                break;
            case 2:// 专项申报
                adapter = new SpecialDeclarationAdapter(this, mTab);
                break;
            case 3:
                adapter = new HallEnterpriseAdapter(this, mTab);
                break;
            case 10:// 园区新闻
                adapter = new ParkNewsInforAdapter(this, mTab);
                break;
            case 18:// 招聘
                adapter = new RecruitAdapter(this);
                break;
            case 24:// 入驻企业
                adapter = new EnterpriseListAdapter(this, true);
                break;
            case 48:
                adapter = new MessageAdapter(this);
                break;
            case 101:// 便民服务
                adapter = new ConvenientServiceAdapter(this);
                break;
            case 102:// 商务服务
                adapter = new BusinessServiceAdapter(this);
                break;
            case 103:// 供应链服务
                adapter = new SupplyChainServiceAdapter(this);
                break;
            case 104:// 便民服务的便利店分类搜索
                adapter = new ConvenientServiceAdapter(this);
                break;
        }

        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
    }

    public void onClickListener(View v) {
        // The soft keyboard is collapsed for every click, before the id is checked.
        CommonHelper.clapseSoftInputMethod(this);
        switch (v.getId()) {
            case R.id.search_app_layout_tv_cancel:
                finish();
                break;
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isAction = false;
            // Returns true only for the search key, consuming it; other editor actions return
            // false and keep their default handling. Unlike onRefresh and onLoad, the key is sent
            // even when empty.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索键
                isAction = true;
                CommonHelper.clapseSoftInputMethod(NewCommonSearchActivity.this);
                String key = etInput.getText().toString().trim();
                mPresenter.request(true, key);
            }
            return isAction;
        }
    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClickListener(View convertView, int position) {
            Intent intent = new Intent();
            // Each category sets its own extras, and the meaning of "extra" varies. For the
            // news-style categories it holds the category, with the item id in "extras", which
            // NewsInforActivity reads back as its tab and request id. For 18, 24, 102 and 104 it
            // holds the item id itself. Example: tapping row 3 in category 10 starts
            // NewsInforActivity with extra 10 and extras set to adapter.getItemsId(3).
            switch (mTab) {
                case 0:// 政策法规
                case 3:
                case 5:
                case 6:
                case 9:
                case 10:// 园区新闻
                    intent.setClass(NewCommonSearchActivity.this, NewsInforActivity.class);
                    intent.putExtra("extra", mTab);
                    intent.putExtra("extras", adapter.getItemsId(position));
                    break;
                case 1:// 公开企业诉求
                    intent.setClass(NewCommonSearchActivity.this, EnterpriseAppealDetailActivity.class);
                    intent.putExtra("extras", adapter.getItemsId(position));
                    break;
                case 2:// 专项申报
                    intent.setClass(NewCommonSearchActivity.this, SpecialDeclarationDetailActivity.class);
                    intent.putExtra("extras", adapter.getItemsId(position));
                    break;
                case 13:
                    intent.setClass(NewCommonSearchActivity.this, CharacterActivity.class);
                    intent.putExtra("extra", mTab);
                    intent.putExtra("extras", adapter.getItemsId(position));
                    break;
                case 18:// 招聘详情
                    intent.setClass(NewCommonSearchActivity.this, RecruitDetailActivity.class);
                    intent.putExtra("extra", adapter.getItemsId(position));
                    break;
                case 24:// 入驻企业
                    intent.setClass(NewCommonSearchActivity.this, EnterpriseIntroductionActivity.class);
                    intent.putExtra("extra", adapter.getItemsId(position));
                    break;
                // 便民服务
                case 101:
                    // 传入条目id（extra）、类型（extras）和当前分类（extra_tab）
                    intent = new Intent(NewCommonSearchActivity.this, ServiceDetailActivity.class);
                    intent.putExtra("extra", adapter.getItemsId(position));
                    intent.putExtra("extras", "30");
                    intent.putExtra("extra_tab", mTab);
                    break;
                case 102:// 商务服务
                    intent = new Intent(NewCommonSearchActivity.this, BusinessServiceDetailActivity.class);
                    intent.putExtra("extra", adapter.getItemsId(position));
                    break;
                case 103:// 供应链服务
                    intent = new Intent(NewCommonSearchActivity.this, ServiceDetailActivity.class);
                    intent.putExtra("extra", adapter.getItemsId(position));
                    intent.putExtra("extras", "10");
                    intent.putExtra("extra_tab", 103);
                    break;
                case 104:// 便利店
                    intent = new Intent(NewCommonSearchActivity.this, ConvenienceShopDetailActivity.class);
                    intent.putExtra("extra", adapter.getItemsId(position));
                    break;
                // Returns before startActivity, so tapping a message row opens nothing.
                case 48:// 消息: no detail screen
                    return;
            }
            startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    };

    @Override
    public void showProgress() {
        // Only posts message 1; the handler does the view work on its own thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void dismissProgress() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void updateItems(Object mDates) {
        // Replaces the rows, hides progress, and shows a hint toast when the new list has no
        // items. Any exception thrown while updating is caught, and its text is shown in a long
        // toast.
        try {
            adapter.updateItems(mDates);
            dismissProgress();
            if (adapter.getItemCount() == 0) {
                showToast(R.string.not_find_the_search_key);
            }
        } catch (Exception e) {
            Toast.makeText(NewCommonSearchActivity.this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void loadItems(Object mDates) {
        // Appends the next page, without the empty-result toast or the exception guard.
        adapter.loadItems(mDates);
        dismissProgress();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before super.onDestroy; the null check covers a destroy that
        // comes before init has built it.
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onLoad() {
        String key = etInput.getText().toString().trim();
        // A key that trims to empty, such as "   ", sends no request and just stops the load
        // spinner.
        if (key.length() > 0) {
            mPresenter.request(false, key);
        } else {
            mSwipeRefresh.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        String key = etInput.getText().toString().trim();
        // Same empty-key rule as onLoad, but it stops the refresh spinner; a non-empty key sends
        // request(true, key), as the search key does.
        if (key.length() > 0) {
            mPresenter.request(true, key);
        } else {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    // 加载动画
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created with the no-argument Handler constructor while the activity is built, so it
            // is bound to the main looper and every message is handled on the UI thread, whichever
            // thread posted it. Message 1 starts the dots only if they are not already playing.
            if (msg.what == 1) {
                tvLoading.setVisibility(View.VISIBLE);
                if (!tvLoading.isPlaying()) {
                    tvLoading.showAndPlay();
                }
            } else if (msg.what == 2) {
                // Hides the dots only when they are playing or visible, but always clears both
                // swipe indicators, so message 2 also ends a refresh or load started by a swipe.
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                mSwipeRefresh.setRefreshing(false);
                mSwipeRefresh.setLoading(false);
            }
        }
    };
}
