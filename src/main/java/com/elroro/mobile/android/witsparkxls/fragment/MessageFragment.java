/*
 * Message centre list: a RecyclerView inside a pull-to-refresh layout, driven by MessagePresenter
 * through the IMessageView callbacks. Pulling down calls request(true) and pulling up calls
 * request(false); updateItems and loadItems pass lists to the adapter, and startRefreshAnim and
 * stopRefreshUI switch the loading indicators by posting to a Handler. Tapping an item's title
 * asks to delete that message, and the head's right button asks to clear all, each through a
 * CheckConfirmDialog whose Yes button calls the presenter; delete and clear then update the list.
 * The first load starts at the end of init, once the adapter and presenter exist.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.CusHeadView;
import com.alderen.mobile.android.lib.view.CusSwipeRefreshLayout;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.NewCommonSearchActivity;
import com.elroro.mobile.android.witsparkxls.adapter.MessageAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.customview.CheckConfirmDialog;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.MessageEntity;
import com.elroro.mobile.android.witsparkxls.presenter.MessagePresenter;
import com.elroro.mobile.android.witsparkxls.view.IMessageView;

import java.util.List;

/**
 * <p>@Description : 消息中心 </p>
 */
public class MessageFragment extends Fragment implements CusSwipeRefreshLayout.OnRefreshListener,
        CusSwipeRefreshLayout.OnLoadListener, IMessageView {

    private Activity mActivity;
    private View parentView;
    private MessagePresenter mPresenter;

    private ProgressDialog mProgress;
    /**
     * Position of the item whose title was last tapped; stays -1 until the first tap and is read
     * when the delete dialog's Yes button is pressed.
     */
    private int mSelecetedPosition = -1;
    private CusHeadView chHead;
    private DotsTextView tvLoading;
    private View ivNodata;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecyclerView;
    private MessageAdapter adapter;
    /**
     * delConfirmDialog confirms deleting one message, confirmDialog confirms clearing the whole
     * list.
     */
    private CheckConfirmDialog delConfirmDialog, confirmDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.message_layout, container, false);

        initControls();

        init();

        return parentView;
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {

        @Override
        public void onClickListener(View convertView, int position) {
            // Only taps on an item's title do anything; other views in the item fall through the
            // switch.
            switch (convertView.getId()) {
                case R.id.message_item_layout_tv_title:
                    // The position is saved before the dialog opens because the Yes listener runs
                    // later and has no click arguments.
                    mSelecetedPosition = position;
                    if (!delConfirmDialog.isShowing()) {
                        delConfirmDialog.show();
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClickListener(View convertView, int position) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_head_layout_tv_right:
                    // The clear dialog opens only when the list has items; on an empty list the
                    // button does nothing.
                    if (adapter.getItemCount() > 0) {
                        if (!confirmDialog.isShowing()) {
                            confirmDialog.show();
                        }
                    }
                    break;
                case R.id.common_search_layout_fl_search_panel:
                    Intent intent = new Intent(mActivity, NewCommonSearchActivity.class);
                    intent.putExtra("extra", 48);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void initControls() {
        chHead = (CusHeadView) parentView.findViewById(R.id.message_layout_ch_head);
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        ivNodata = parentView.findViewById(R.id.common_no_data_layout_iv_image);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.common_list_layout_rv_list);
        mSwipeRefresh = (CusSwipeRefreshLayout) parentView.findViewById(R.id.common_list_layout_swipeRefresh);
    }

    private void init() {
        // The dialog listeners read mPresenter only when clicked, so building them before the
        // presenter exists is allowed.
        confirmDialog = new CheckConfirmDialog(mActivity, R.style.checkConfirmDialog);
        confirmDialog.setContent(getString(R.string.clear_message_content));

        confirmDialog.setYesBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                mPresenter.requestClear();
            }
        });
        delConfirmDialog = new CheckConfirmDialog(mActivity, R.style.checkConfirmDialog);
        delConfirmDialog.setContent(getString(R.string.delete_content));

        delConfirmDialog.setYesBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delConfirmDialog.dismiss();
                // Sends the adapter's id for the saved position together with the position itself.
                mPresenter.delete(adapter.getItemsId(mSelecetedPosition), mSelecetedPosition);
            }
        });
        // Created shown and dismissed at once, leaving a ready instance for showProgress.
        mProgress = ProgressDialog.show(mActivity, null, getString(R.string.please_waiting));
        dismissProgress();

        mPresenter = new MessagePresenter(mActivity, this);

        parentView.findViewById(R.id.common_search_layout_fl_search_panel).setOnClickListener(onClickListener);
        ((TextView) parentView.findViewById(R.id.common_search_layout_tv_search))
                .setText(R.string.please_input_pay_key);
        chHead.setBtnClickListener(onClickListener);

        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setOnLoadListener(this);
        mSwipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        // BOTH enables pull-down refresh and pull-up loading, which call onRefresh and onLoad.
        mSwipeRefresh.setMode(CusSwipeRefreshLayout.Mode.BOTH);
        mSwipeRefresh.setLoadNoFull(false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MessageAdapter(mActivity);
        adapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(adapter);

        // The first load runs last because it needs mPresenter and an attached adapter.
        onRefresh();
    }

    @Override
    public void onLoad() {
        // Pull-up passes false; pull-down and the first load pass true through onRefresh.
        mPresenter.request(false);
    }

    @Override
    public void onRefresh() {
        mPresenter.request(true);
    }

    @Override
    public void clear() {
        adapter.clear();

        // isShown is also false while a parent is hidden; in that case the visibility is set
        // anyway.
        if (!ivNodata.isShown()) {
            ivNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void delete(int position) {
        adapter.remove(position);
    }

    @Override
    public void showProgress() {
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Created as a field, so it uses the Looper of the thread that builds the fragment; the view
     * changes run there whatever thread calls startRefreshAnim or stopRefreshUI. Message 1 starts
     * the indicators and message 2 stops them.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With no items the dots animation is the indicator and the swipe spinner is
                // turned off; with items the swipe spinner is used so the list stays visible. For
                // example, 0 items shows the dots and 5 items shows the spinner.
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
                // Stopping hides the dots, makes sure the list layout is visible and ends both the
                // refresh and the load-more state.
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
                // The no-data image is shown only when the adapter holds no items, so after a load
                // of 0 items it appears and after 3 items it is hidden.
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
        // 1 selects the start branch of the handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshUI() {
        // 2 selects the stop branch of the handler.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void updateItems(List<MessageEntity> mDatas) {
        adapter.updateItems(mDatas);
    }

    @Override
    public void loadItems(List<MessageEntity> mDatas) {
        adapter.loadItems(mDatas);
    }

    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity) mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity) mActivity).showToast(showText);
    }

    @Override
    public void onDestroy() {
        // Presenter and dialogs are built only in onCreateView, so the null checks cover a
        // fragment destroyed before its view was made; open dialogs are dismissed so none stays up
        // after the fragment goes.
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        dismissProgress();
        if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
        if (delConfirmDialog != null && delConfirmDialog.isShowing()) delConfirmDialog.dismiss();

        super.onDestroy();
    }
}
