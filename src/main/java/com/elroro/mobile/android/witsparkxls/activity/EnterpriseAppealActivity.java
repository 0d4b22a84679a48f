/*
 * Lists enterprise appeals with pull-to-refresh and pull-up loading, backed by a
 * HallEnterprisePresenter created with category 1. onRefresh asks the presenter for data with true
 * and onLoad with false. The IHallEnterpriseView callbacks either pass lists to the adapter or
 * post message 1 or 2 to a Handler. That Handler switches between the full-screen loading dots,
 * the swipe indicator, the list and the empty image. Publishing needs a bound company id in shared
 * preferences, and a successful publish result triggers a refresh.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.alderen.mobile.android.lib.view.RecycleViewDivider;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.EnterpriseAppealAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

/**
 * 企业诉求界面：展示所有的诉求信息
 */
public class EnterpriseAppealActivity extends BaseActivity implements CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener,IHallEnterpriseView<EnterpriseAppealEntity>
{
    //加载等待控件
    private DotsTextView tvLoading;
    //没有数据的显示图片
    private View ivNodata;
    //RecyclerView控件
    private RecyclerView mRecyclerView;
    //下拉刷新
    private CusSwipeRefreshLayout mSwipeRefresh;
    //企业诉求适配器
    private EnterpriseAppealAdapter adapter;
    //主持者
    private HallEnterprisePresenter<EnterpriseAppealEntity> mPresenter;
    //要传入的分类
    private int mTab;
    //本地配置，用于判断是否已绑定企业
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_appeal_layout);
        initControls();
        init();
    }

    /**
     * 初始化控件
     */
    private void initControls()
    {
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
    }

    /**
     * 初始化方法
     */
    private void init()
    {
        // This reads the "WitsPark" preferences file. onClickListener checks its company_id_xls
        // key before allowing a publish.
        preferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
        // The category 1 is passed both to the presenter and, as "extra", to the search screen.
        mTab = 1;
        mPresenter = new HallEnterprisePresenter<>(this, this, mTab);

        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        //设置下拉图标的颜色变化
        mSwipeRefresh.setColor(
                R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH turns on pull-down refresh, which calls onRefresh, and pull-up loading, which calls
        // onLoad. Both listeners are registered just above.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);

        //初始化RecyclerView
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int width = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        // The divider height comes from a dimension resource, and the divider uses the page
        // background color.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, width, getResources().getColor(R.color.common_bg_color)));
        adapter = new EnterpriseAppealAdapter(this);
        adapter.setOnItemClickListener(onItemClickListener);
        // Once the adapter is set, init calls onRefresh to start the first request. The adapter is
        // empty at that point, so message 1 shows the full-screen loading dots rather than the
        // swipe indicator.
        mRecyclerView.setAdapter(adapter);
        //请求网络数据
        onRefresh();
    }

    /**
     * 控件点击事件
     *
     * @param view
     */
    public void onClickListener(View view)
    {
        // A missing or empty company_id_xls value shows a toast and opens nothing. Otherwise the
        // publish screen starts with request code 0x101, which onActivityResult matches.
        if (view.getId() == R.id.enterprise_appeal_layout_btn_send)
        {
            //跳转到发布界面
            if(preferences.getString("company_id_xls","").length()==0){
                showToast(R.string.please_bind_company_first);
                return;
            }
            Intent intent = new Intent(this, PublishEnterpriseAppealActivity.class);
            startActivityForResult(intent,0x101);
        }
        else if (view.getId() == R.id.common_head_layout_iv_left)
        {
            finish();
        }
        else if(view.getId()==R.id.common_head_layout_iv_right){
            //跳转到全局搜索
            Intent intent = new Intent(this, NewCommonSearchActivity.class);
            intent.putExtra("extra", mTab);
            startActivity(intent);
        }
    }

    /**
     * item点击监听
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener()
    {
        @Override
        public boolean onLongClickListener(View convertView, int position)
        {
            return false;
        }

        @Override
        public void onClickListener(View convertView, int position)
        {
            //跳转到该项详情
            Intent intent = new Intent(EnterpriseAppealActivity.this, EnterpriseAppealDetailActivity.class);
            // The item id is sent under the key "extras", not "extra", so the detail screen must
            // read that key.
            intent.putExtra("extras", adapter.getItemsId(position));
            startActivity(intent);
        }
    };

    /**
     * 更新UI的Handler
     */
    private Handler handler = new Handler()
    {
        // The Handler is created with the activity on the main thread, so its messages run on the
        // UI thread whatever thread startRefreshAnim or stopRefreshUI is called from.
        @Override
        public void handleMessage(Message msg)
        {
            // For message 1, an empty list shows the full-screen loading dots and hides both the
            // empty image and the swipe indicator. A list that already has items keeps its rows
            // and shows only the swipe indicator.
            if (msg.what == 1)
            {
                if (adapter == null || adapter.getItemCount() == 0)
                {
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
                else if (!mSwipeRefresh.isRefreshing())
                {
                    mSwipeRefresh.setRefreshing(true);
                }
            }
            else if (msg.what == 2)
            {
                // For message 2, the loading dots are stopped, the list layout is shown, and both
                // refresh and load indicators are cleared. The empty image then follows the item
                // count: shown at 0 and hidden otherwise.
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
                if (adapter == null || adapter.getItemCount() == 0)
                {
                    if (!ivNodata.isShown())
                    {
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                }
                else if (ivNodata.isShown())
                {
                    ivNodata.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void startRefreshAnim()
    {
        // This goes through the Handler rather than touching views directly, so it is valid from a
        // background thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI()
    {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void loadItems(List<EnterpriseAppealEntity> mDatas)
    {
        // loadItems and updateItems only pass the list on to the adapter. What each one does to
        // the existing rows is decided there.
        adapter.loadItems(mDatas);
    }

    @Override
    public void updateItems(List<EnterpriseAppealEntity> mDatas)
    {
        adapter.updateItems(mDatas);
    }

    @Override
    public void onLoad()
    {
        // Pull-up load requests with false and refresh requests with true. The same presenter
        // serves both.
        mPresenter.request(false);
    }

    @Override
    public void onRefresh()
    {
        mPresenter.request(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x101) {
            // -1 is Activity.RESULT_OK. Any other result, such as a cancelled publish, leaves the
            // list unchanged.
            if (resultCode == -1) {
                //发布成功后给出提示
                showToast(R.string.publish_success);

                //启动网络请求，刷新界面
                onRefresh();

            }
        }
    }
}
