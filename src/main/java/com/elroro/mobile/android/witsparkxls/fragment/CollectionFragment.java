/*
 * Lists the signed-in account's collected entries from the local Realm database, picking adapter,
 * query and detail screen by the tab code in the "extra" argument. init reads the account id from
 * the "WitsPark" preferences, takes the Realm from the application and chooses the adapter.
 * onRefresh then runs the query synchronously, between showProgress and dismissProgress, which
 * post messages 1 and 2 to a loading-state handler. Each tap opens a detail screen with request
 * code 257, and a return with that code reruns the query. The Realm is closed in onDestroy, and
 * onLoad fetches nothing; it only clears indicators.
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
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenienceShopDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.RecruitDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.adapter.BusinessServiceAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.CommonSearchAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.ConvenientServiceAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.RecruitAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.SupplyChainServiceAdapter;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.view.ICommonSearchView;

import io.realm.Realm;

public class CollectionFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener, ICommonSearchView {
    /** Instance field */
    private View parentView;
    private Activity mActivity;
    /**
     * Read in init from shared preferences; every query in onRefresh filters accountId on this
     * value.
     */
    private String mAccountId;
    /**
     * Taken from the application in init and closed in onDestroy, or when init replaces it.
     */
    private Realm mRealm;
    
    /** View Widget */
    private DotsTextView tvLoading;
    private View ivNodata;
    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    /**
     * Tab codes 18, 102 and 103 each pick their own adapter, query and detail screen; any other
     * value takes the default path.
     */
    private int TAB;
    /**
     * Declared as CommonSearchAdapter so that each of the four adapters chosen in init can be
     * driven through the same calls.
     */
    private CommonSearchAdapter adapter;
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.common_list_layout, container,false);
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
        mAccountId = mActivity.getSharedPreferences("WitsPark", Activity.MODE_PRIVATE).getString("user_id_xls", "");
        // The replacement Realm is fetched before the old one is closed, so the fragment holds one
        // open instance even if init runs again.
        Realm oldRealm = mRealm;
        mRealm = WitsParkApplication.getInstance().getSystemRealm();
        if (oldRealm != null) {
            oldRealm.close();
        }
        TAB = getArguments().getInt("extra");
        
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
            R.color.holo_orange_light, R.color.holo_red_light);
        // Unlike the paged character list, this one sets the gesture mode to DISABLED; in the
        // shown code, reloads come from init and onActivityResult.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.DISABLED);
        mSwipeRefresh.setLoadNoFull(false);
        
        mRecyclerView.setHasFixedSize(true);// item有固定的大小
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Example: TAB 104 matches no case and falls to the convenient-service adapter, which
        // shares the default query with 101.
        switch (TAB) {
		case 18:
			adapter = new RecruitAdapter(mActivity);
			break;
		case 102:
			adapter = new BusinessServiceAdapter(mActivity);
			break;
		case 103:
			adapter = new SupplyChainServiceAdapter(mActivity);
			break;
		default:
			adapter = new ConvenientServiceAdapter(mActivity);	//便民服务、便民商铺
			break;
		}
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);
        onRefresh();
    }
    
    @Override
    public void onLoad() {
        // No data is fetched here; message 2 only clears any indicator and updates the no-data
        // image.
        dismissProgress();
    }
    
    @Override
    public void onRefresh() {
        // Both messages are queued, so when onRefresh runs on the handler's thread they are
        // handled after the adapter already holds the new results. With 5 results, message 1 turns
        // the spinner on and message 2 turns it off again; with 0, the dots play and then give way
        // to the no-data image.
        showProgress();
        switch (this.TAB) {
		case 18:
			// Recruit tab: this account's RecruitEntity rows whose delFlag is false.
			this.adapter.updateItems(this.mRealm.where(RecruitEntity.class).equalTo("accountId", mAccountId).equalTo("delFlag", false).findAll());
			break;
		case 103:
			// Tabs 103 and 102 read SupplyEntity rows whose collectionType equals the tab code.
			this.adapter.updateItems(this.mRealm.where(SupplyEntity.class).equalTo("accountId", mAccountId).equalTo("collectionType", 103).equalTo("delFlag", false).findAll());
			break;
		case 102:
			this.adapter.updateItems(this.mRealm.where(SupplyEntity.class).equalTo("accountId", mAccountId).equalTo("collectionType", 102).equalTo("delFlag", false).findAll());
			break;
		default:
			// The group confines the OR to the two types, giving accountId AND (type 101 OR type
			// 104) AND delFlag false.
			this.adapter.updateItems(this.mRealm.where(SupplyEntity.class).equalTo("accountId", mAccountId).beginGroup().equalTo("collectionType", 101).or().equalTo("collectionType", 104).endGroup().equalTo("delFlag", false).findAll());
			break;
	}
        dismissProgress();
    }

    @Override
    public void showProgress() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void dismissProgress() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void showToast(int testResId) {
    }

    @Override
    public void showToast(String showText) {
    }

    @Override
    public void updateItems(Object mDates) {
        adapter.updateItems(mDates);
    }

    /*** Detail page back: reload the collection list*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the request code of every detail screen opened from this list. The result code is
        // not checked, so any return reloads, which picks up items removed on the detail screen.
        if(requestCode == 257) {
            onRefresh();
        }
    }

    @Override
    public void loadItems(Object mDates) {
        adapter.loadItems(mDates);
    }
    
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                // Same loading-state handling as the character list. An empty adapter shows the
                // full-screen dots, a filled one uses the spinner, and message 2 then shows the
                // no-data image only when the count is 0.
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
    
    /**
     * 列表项点击事件监听
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClickListener(View convertView, int position) {
            // Although default is written first, the explicit cases 102, 103 and 18 still match
            // first. The default branch reads collectionType from the item itself, because its
            // list mixes two types.
            switch (TAB) {
			default:
				// The cast holds because the default query in onRefresh returns only SupplyEntity
				// rows; a type other than 101 or 104 opens nothing.
				SupplyEntity entity = (SupplyEntity) adapter.getItem(position);
				int collectionType = entity.getCollectionType();
				if(collectionType == 101) {	//便民服务
					Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
		            intent.putExtra("extra", adapter.getItemsId(position));
		            intent.putExtra("extra_tab", 101);
		            startActivityForResult(intent, 257);
				}else if(collectionType == 104) {	//便民商铺
					Intent intent = new Intent(getActivity(), ConvenienceShopDetailActivity.class);
		            intent.putExtra("extra", adapter.getItemsId(position));
		            intent.putExtra("extra_tab", 104);
		            startActivityForResult(intent, 257);
				}
				break;
			case 102:	//商务服务
				Intent intent = new Intent(getActivity(), BusinessServiceDetailActivity.class);
	            intent.putExtra("extra", adapter.getItemsId(position));
	            // Unlike the default branch, the tab code itself is forwarded as extra_tab.
	            intent.putExtra("extra_tab", TAB);
	            startActivityForResult(intent, 257);
				break;
			case 103:	//供应链服务
				Intent intents = new Intent(getActivity(), ServiceDetailActivity.class);
	            intents.putExtra("extra", adapter.getItemsId(position));
	            intents.putExtra("extra_tab", TAB);
	            startActivityForResult(intents, 257);
				break;
			case 18:
				// The recruit screen receives only the item id, with no extra_tab.
				Intent intend = new Intent(mActivity, RecruitDetailActivity.class);
				intend.putExtra("extra", adapter.getItemsId(position));
				startActivityForResult(intend, 257);
				break;
		}
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            return false;
        }
    };

	@Override
	public void onDestroy() {
		// Closes the Realm taken in init before the fragment is destroyed.
		if(mRealm != null){
			mRealm.close();
		}
		super.onDestroy();
	}
}
