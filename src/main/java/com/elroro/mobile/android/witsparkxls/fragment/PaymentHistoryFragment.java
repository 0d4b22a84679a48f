/*
 * Shows a list of payment history records that the user can pull down to refresh and pull up to
 * load more, and lets the user pay for or delete a record. onCreateView finds the views; init then
 * builds the presenter, list and adapter, starts the first refresh and creates the delete
 * confirmation dialog. The presenter drives the screen through the IPaymentHistoryView callbacks.
 * startRefreshAnim and stopRefreshAnim post messages to the handler, which switches between the
 * dots loading view, the swipe spinner and the no-data image. loadItems, updateItems and
 * onDeleteSuccess change the adapter's rows. Row clicks reach the presenter only when mTab is 38.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.PaymentHistoryAdapter;
import com.elroro.mobile.android.witsparkxls.customview.CheckConfirmDialog;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.PaymentHistoryEntity;
import com.elroro.mobile.android.witsparkxls.presenter.PaymentHistoryPresenter;
import com.elroro.mobile.android.witsparkxls.view.IPaymentHistoryView;

import java.util.List;

public class PaymentHistoryFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener,CusSwipeRefreshLayout.OnLoadListener,IPaymentHistoryView {

    /**
     * Read from the "extra" argument in init, defaulting to 36. It is passed to both the presenter
     * and the adapter, and it gates the row click actions.
     */
    private int mTab;
    private Activity mActivity;

    /**
     * 公用布局
     * */
    private View parentView;
    private View ivNodata;
    private DotsTextView tvLoading;

    private RecyclerView mRecyclerView;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private ProgressDialog mProgress = null;
    private PaymentHistoryPresenter mPresenter;
    private PaymentHistoryAdapter adapter;


    private CheckConfirmDialog confirmDialog;
    /**
     * Position of the row whose delete dialog was opened. It stays -1 until a row is chosen.
     */
    private int mSelectedPosition = -1;
    /**
     * Id of the row sent to the presenter for deletion. onDeleteSuccess matches on this id rather
     * than on a position.
     */
    private String mDeletingId;

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onClickListener(View v, int position) {
           // Rows react to clicks only for this tab value; for any other tab, clicks are ignored.
           if(mTab==38){
               if(v.getId() == R.id.payment_history_item_layout_tv_payment) {
                   //去充值
                   PaymentHistoryEntity entity = adapter.getItem(position);
                   mPresenter.pay(entity.getTopUpId(),entity.getPaymenthod());
               }else if(v.getId() == R.id.payment_history_item_layout_tv_del||v.getId() == R.id.payment_history_item_layout_tv_title){
                   //刪除
                   mSelectedPosition = position;
                   // The guard stops a second tap from reopening a dialog that is already on
                   // screen. The remembered position is still replaced by the latest tap.
                   if(!confirmDialog.isShowing()){
                       confirmDialog.show();
                   }
               }
           }
        }

        @Override
        public boolean onLongClickListener(View v, int position) {
            // Returning true consumes the long press, so it has no effect.
            return true;
        }
    };

    /**
     * Created with no looper, so it runs on the thread that built the fragment. Presenter
     * callbacks can therefore post UI changes through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 starts the refresh animation. An empty list shows the full-screen dots
            // loader and hides the swipe spinner. A non-empty list keeps its rows visible and
            // shows only the swipe spinner.
            if(msg.what ==1){
                if(adapter==null||adapter.getItemCount()==0) {
                    if(ivNodata.isShown()){
                        ivNodata.setVisibility(View.GONE);
                    }
                    tvLoading.setVisibility(View.VISIBLE);
                    if(!tvLoading.isPlaying()) {
                        tvLoading.showAndPlay();
                    }
                    if(mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }else{
                    if(!mSwipeRefresh.isRefreshing()) {
                        mSwipeRefresh.setRefreshing(true);
                    }
                }
            }else if(msg.what ==2){
                if(tvLoading.isPlaying()||tvLoading.isShown()){
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
                if(!mSwipeRefresh.isShown()){mSwipeRefresh.setVisibility(View.VISIBLE);}
                if(mSwipeRefresh.isRefreshing()){mSwipeRefresh.setRefreshing(false);}
                if(mSwipeRefresh.isLoading()){mSwipeRefresh.setLoading(false);}
                if(adapter==null||adapter.getItemCount()==0) {
                    if(!ivNodata.isShown())ivNodata.setVisibility(View.VISIBLE);
                }else{
                    if(ivNodata.isShown()){
                        ivNodata.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is shared with other list screens, so the loading and no-data views come from
        // the common layout.
        parentView = inflater.inflate(R.layout.common_list_layout,container,false);
        initControls();
        init();
        return parentView;
    }
    private void initControls(){
        tvLoading =  (DotsTextView)parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata =(View)parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView)parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout)parentView.findViewById(R.id.common_list_layout_swipeRefresh);
    }
    private void init(){
        // Shows the progress dialog and hides it at once. mProgress then exists for later
        // showProgress calls without appearing at startup.
        mProgress = ProgressDialog.show(mActivity, null, getString(R.string.please_waiting));
        dismissProgress();
        mTab = getArguments().getInt("extra", 36);
        mPresenter = new PaymentHistoryPresenter(mActivity,this,mTab);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // BOTH enables pull-down refresh (onRefresh) and pull-up loading (onLoad) on the same
        // layout.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);

        // RecyclerView中添加Item的动画
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int height  = getResources().getDimensionPixelSize(R.dimen.recycler_view_line_height);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.HORIZONTAL, height, getResources().getColor(R.color.common_bg_color)));
        //适配器
        adapter = new PaymentHistoryAdapter(mActivity,mTab);
        // The adapter must be attached before onRefresh on the next lines. Presenter callbacks
        // such as loadItems and startRefreshAnim read it.
        mRecyclerView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener(onItemClickListener);
        // The first load runs here, before confirmDialog exists. This works because the dialog is
        // only needed once a row is clicked.
        onRefresh();

        /**
         * 删除确认dialog
         * */
        confirmDialog = new CheckConfirmDialog(mActivity,R.style.checkConfirmDialog);
        confirmDialog.setContent(getString(R.string.delete_content));
        confirmDialog.setYesBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // Deletes the row remembered when the dialog was opened. Its id is kept so
                // onDeleteSuccess can find that row again.
                mDeletingId = adapter.getItemsId(mSelectedPosition);
                mPresenter.del(mDeletingId,mSelectedPosition);
            }
        });
    }

    @Override
    public void onLoad() {
        // false asks the presenter for more rows for the pull-up load. onRefresh passes true for a
        // full reload.
        mPresenter.request(false);
    }

    @Override
    public void onRefresh() {
        mPresenter.request(true);
    }

    /********************************************VIEW*****************************************/
    @Override
    public void showProgress() {
        if(mProgress!=null&&!mProgress.isShowing()){
            mProgress.show();
        }
    }

    @Override
    public void dismissProgress() {
        if(mProgress!=null&&mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    @Override
    public void startRefreshAnim() {
        // Posting through the handler keeps the view changes on its thread, whichever thread the
        // presenter calls from.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void loadItems(List<PaymentHistoryEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void onDeleteSuccess(int position) {
        // Searches by id instead of using the position argument, so the correct row is removed
        // even if rows moved after the request. Only the first matching row is removed.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemsId(i).equals(mDeletingId)) {
                adapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void updateItems(List<PaymentHistoryEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    /**
     * Requires the host activity to be a BaseFragmentActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity)mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity)mActivity).showToast(showText);
    }

    @Override
    public void cancelToast() {

    }

    @Override
    public void payedSuccess(boolean isPayed) {
        // Reloads the whole list after a payment so the record shows its new state. isPayed is not
        // checked.
        onRefresh();
    }

    @Override
    public void payedCancel() {

    }

    /**
     * Dismisses both dialogs so they are not left attached to a window that is going away. The
     * presenter's own cleanup runs first.
     */
    @Override
    public void onDestroy() {
        if(mPresenter!=null){
            mPresenter.onDestory();
        }
        dismissProgress();
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        super.onDestroy();
    }
}
