/*
 * Shows one of four lists chosen by the int "extra" of the launching intent, with pull-to-refresh
 * and load-more. HallEnterprisePresenter does the loading: refresh calls request(true), load-more
 * calls request(false), and results come back through startRefreshAnim, stopRefreshUI, loadItems
 * and updateItems. The two UI callbacks only post messages 1 and 2 to a Handler, which switches
 * between the loading text, the swipe indicators and the no-data image. Taps open a detail screen
 * chosen by the same tab value.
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

import com.alderen.mobile.android.lib.view.CusHeadView;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.HallEnterpriseAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HallEnterprisePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHallEnterpriseView;

import java.util.List;

/**
 * 政策法规|企业诉求|专项申报|服务指南
 *
 */
public class PoliciesActivity extends BaseActivity implements 
	CusSwipeRefreshLayout.OnRefreshListener, CusSwipeRefreshLayout.OnLoadListener, IHallEnterpriseView<HallEnterpriseEntity> {
	
	private View ivNodata;
	private DotsTextView tvLoading;
	private CusSwipeRefreshLayout mSwipeRefresh;
	private RecyclerView mRecyclerView;
	private HallEnterpriseAdapter adapter;
	private CusHeadView chHead;
	
	private HallEnterprisePresenter<HallEnterpriseEntity> mPresenter;
	
	private int mTab;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_head_list_layout);
		initControls();
		init();
	}

    /**
     * 初始化主界面控件
     */
    private void initControls(){
    	chHead  = (CusHeadView) findViewById(R.id.common_head_list_layout_ch_head);
    	tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
    	ivNodata  = findViewById(R.id.common_no_data_layout_iv_image);
    	mRecyclerView  = (RecyclerView) findViewById(R.id.common_list_layout_rv_list);
    	mSwipeRefresh  = (CusSwipeRefreshLayout) findViewById(R.id.common_list_layout_swipeRefresh);
    }

    /**
     * 初始化控件数据
     */
    private void init() {
    	// A missing extra gives tab 0; values outside 0 to 3 leave the header title unset but
    	// still go to the presenter, the adapter and the click handlers.
    	mTab = getIntent().getIntExtra("extra", 0);
    	switch(mTab){
    	case 0:		// 政策法规
	    	chHead.getTvTitle().setText(R.string.policies_and_regulations);
    		break;
    	case 1: // 企业诉求
	    	chHead.getTvTitle().setText(R.string.enterprise_appeal);
    		break;
    	case 2:// 专项申报
	    	chHead.getTvTitle().setText(R.string.special_declaration);
    		break;
    	case 3: // 服务指南
	    	chHead.getTvTitle().setText(R.string.service_guide);	
    		break;
    	default:
    		break;
    	}
    	mPresenter = new HallEnterprisePresenter<HallEnterpriseEntity>(this, this, mTab);
    	mSwipeRefresh.setOnRefreshListener(this);
    	mSwipeRefresh.setOnLoadListener(this);
    	mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
    	// BOTH mode enables both pull-down refresh and pull-up load.
    	mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
    	mSwipeRefresh.setLoadNoFull(false);
    	mRecyclerView.setHasFixedSize(true);
    	mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    	mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    	adapter = new HallEnterpriseAdapter(this,mTab);
    	adapter.setOnItemClickListener(onItemClickListener);
    	mRecyclerView.setAdapter(adapter);
    	// The first load starts at once, through the same path as a pull-down refresh.
    	onRefresh();
    }
    
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		
		@Override
		public boolean onLongClickListener(View convertView, int position) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
		
		@Override
		public void onClickListener(View convertView, int position) {
			// Tab 2 opens its own detail screen with only the item id, while every other tab
			// shares NewsInforActivity, which also receives the tab.
			switch(mTab){
			case 2: // 专项申报
				Intent intent = new Intent(PoliciesActivity.this,SpecialDeclarationDetailActivity.class);
				intent.putExtra("extras", adapter.getItemsId(position));
				startActivity(intent);
				break;
			default:
				Intent intent1 = new Intent(PoliciesActivity.this,NewsInforActivity.class);
				intent1.putExtra("extra", mTab);
				intent1.putExtra("extras", adapter.getItemsId(position));
				startActivity(intent1);
				break;
			}
		}
	};
	
	/**
	 * Created on the UI thread, so the handler runs each message on the main looper whichever
	 * thread the presenter calls from.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// Message 1 (start): with items already listed only the swipe spinner runs. With
				// an empty list the dotted loading text replaces the no-data image and the spinner
				// is turned off, so only one indicator shows.
				if(adapter != null && adapter.getItemCount() != 0){
					if(!mSwipeRefresh.isRefreshing()){
						mSwipeRefresh.setRefreshing(true);
					}
				}else{
					if(ivNodata.isShown()){
						ivNodata.setVisibility(View.GONE); // 隐藏没有数据
					}
					tvLoading.setVisibility(View.VISIBLE);
					if(!tvLoading.isPlaying()){
						tvLoading.showAndPlay();
					}
					if(mSwipeRefresh.isRefreshing()){
						mSwipeRefresh.setRefreshing(false);
					}
				}
			}else if(msg.what == 2){
				// Message 2 (stop) hides the loading text, shows the list, and clears both the
				// refresh and the load-more indicators. It then shows the no-data image only if
				// the adapter is still empty.
				if(tvLoading.isPlaying() || tvLoading.isShown()){
					tvLoading.hideAndStop();
					tvLoading.setVisibility(View.GONE);
				}
				if(!mSwipeRefresh.isShown()){
					mSwipeRefresh.setVisibility(View.VISIBLE);
				}
				if(mSwipeRefresh.isRefreshing()){
					mSwipeRefresh.setRefreshing(false);
				}
				if(mSwipeRefresh.isLoading()){
					mSwipeRefresh.setLoading(false);
				}
				if(adapter != null && adapter.getItemCount() != 0){
					if(ivNodata.isShown()){
						ivNodata.setVisibility(View.GONE); // 数据已加载||没有数据
					}
				}else{
					if(!ivNodata.isShown()){
						ivNodata.setVisibility(View.VISIBLE); // 数据已加载||没有数据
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
	public void stopRefreshUI() {
		handler.sendEmptyMessage(2);
	}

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
		// request(false) is used for load-more and request(true) for refresh.
		mPresenter.request(false);
	}

	@Override
	public void onRefresh() {
		mPresenter.request(true);
	}
	
	public void onClickListener(View v) {
		if(v.getId() == R.id.common_head_layout_iv_left) {
			finish();
		}else if(v.getId() == R.id.common_head_layout_iv_right){
			// The search screen receives the current tab in "extra".
			Intent intent = new Intent(this,NewCommonSearchActivity.class);
			intent.putExtra("extra", mTab);
			startActivity(intent);
		}
	}
}
