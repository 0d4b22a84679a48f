/*
 * Shows a pull-to-refresh, load-more list of character entries for the tab code passed in the
 * "extra" argument, and opens a detail screen when an item is tapped. onCreateView inflates the
 * shared list layout and binds its widgets, then init builds the presenter and adapter and starts
 * the first refresh. Pull-down calls request(true) on the presenter and load-more calls
 * request(false); the presenter answers through the view interface. loadItems and updateItems pass
 * data to the adapter, while startRefreshAnim and stopRefreshUI post messages 1 and 2 to a handler
 * that switches between loading dots, refresh spinner and no-data image.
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
import com.elroro.mobile.android.witsparkxls.activity.CharacterActivity;
import com.elroro.mobile.android.witsparkxls.adapter.CharaterListAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.CharacterEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

public class CharacterListFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener, IHallEnterpriseView<CharacterEntity> {
    /** Instance field */
    private View parentView;
    /**
     * Set in onAttach, which runs before onCreateView, so init and the listeners can use it as
     * context and cast it to BaseFragmentActivity for toasts.
     */
    private Activity mActivity;
    private HallEnterprisePresenter<CharacterEntity> mPresenter;
    
    /** View Widget */
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    /**
     * Tab code read from the arguments; it is given to the presenter and forwarded unchanged to
     * the detail screen.
     */
    private int TAB;
    private CharaterListAdapter adapter;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.common_list_layout, container,false);
        // Must run before init, because init configures the widgets that initControls looks up.
        initControls();
        init();
        return parentView;
    }
    
    /**
     * 初始化控件
     */
    private void initControls() {
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
    }
    
    
    
    /**
     * 初始化
     */
    private void init() {
        // The fragment must be created with an arguments Bundle: getArguments returns null
        // otherwise, and a missing "extra" key reads as 0.
        TAB = getArguments().getInt("extra");
        mPresenter = new HallEnterprisePresenter<>(mActivity, this, TAB);
   
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
            R.color.holo_orange_light, R.color.holo_red_light);
        // Both listeners were registered above, so the layout can trigger either a refresh or a
        // load-more.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);
        
        mRecyclerView.setHasFixedSize(true);// item有固定的大小
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CharaterListAdapter(mActivity);
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
        // Runs last so the adapter and click listener are in place before the first request is
        // made.
        onRefresh();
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
        // Posts a message rather than touching views, so the change runs on the thread that
        // created the handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI() {
        handler.sendEmptyMessage(2);
    }

    
    @Override
    public void loadItems(List<CharacterEntity> mDatas) {
        adapter.loadItems(mDatas);
    }
    
    @Override
    public void updateItems(List<CharacterEntity> mDatas) {
        adapter.updateItems(mDatas);
    }
    
    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity)mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity)mActivity).showToast(showText);
    }

    /**
     * Message 1 starts a load and message 2 ends one. The result depends on the adapter's current
     * item count, so the same request looks different on an empty list than on a filled one.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // On first open the count is 0, so the full-screen dots play and the spinner is
                // cleared. A pull-down with 10 items already shown uses the spinner instead.
                if(adapter == null || adapter.getItemCount() == 0) {
                    if(ivNodata.isShown()) {
                        ivNodata.setVisibility(View.GONE);
                    }
                    tvLoading.setVisibility(View.VISIBLE);
                    if(!tvLoading.isPlaying()){
                        tvLoading.showAndPlay();
                    }
                    if(mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }else {
                    if(!mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(true);
                    }
                }
            }else if (msg.what == 2) {
                // Clears every loading indicator whichever one was started, and makes the list
                // visible again.
                if(tvLoading.isPlaying() || tvLoading.isShown()){
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                if(!mSwipeRefresh.isShown()) {
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                }
                if(mSwipeRefresh.isRefreshing()) {
                    mSwipeRefresh.setRefreshing(false);
                }
                if(mSwipeRefresh.isLoading()) {
                    mSwipeRefresh.setLoading(false);
                }
                // Checked after the data has arrived, so an empty result shows the no-data image
                // and a non-empty one hides it.
                if(adapter == null || adapter.getItemCount() == 0) {
                    if(!ivNodata.isShown()) {
                        ivNodata.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(ivNodata.isShown()) {
                        ivNodata.setVisibility(View.GONE);
                    }
                }
            }
        };
    };
    
    // ---------------adapter item click event---------------
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        
        @Override
        public void onClickListener(View convertView, int position) {
            Intent intent = new Intent(mActivity, CharacterActivity.class);
            intent.putExtra("extra", TAB);
            // The id comes from the adapter at the tapped position; the tab code travels with it.
            intent.putExtra("extras", adapter.getItemsId(position));
            startActivity(intent);
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Long presses have no action on this list.
            return false;
        }
    };
}
