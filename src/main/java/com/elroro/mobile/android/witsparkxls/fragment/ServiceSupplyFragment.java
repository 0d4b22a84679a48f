/*
 * Loads one supplier by the string id in the host Activity's Intent "extra" and fills in a title,
 * a contact, a phone number and an HTML body. onCreateView finds the views and starts the request
 * straight away. ServiceSupplyPresenter then calls back through update, startRefreshAnim and
 * stopRefreshAnim, and update also hands the entity to the host.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenienceShopDetailActivity;
import com.elroro.mobile.android.witsparkxls.activity.ServiceDetailActivity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.presenter.ServiceSupplyPresenter;
import com.elroro.mobile.android.witsparkxls.view.IServiceSupplyView;

import pl.tajchert.sample.DotsTextView;

/**
 * 商家信息: the provider whose id is the host's "extra". The loaded entity is handed to the host
 * (ServiceDetailActivity or ConvenienceShopDetailActivity) through setSupplyEntity.
 */
public class ServiceSupplyFragment extends Fragment implements IServiceSupplyView {

    /**
     * Set in onAttach; its Intent supplies the id, and it is the target of the casts in update and
     * showToast.
     */
    private Activity mActivity;
    private DotsTextView tvLoading;
    private TextView tvTitle, tvContact, tvPhone;
    private WebView mWebView;
    private ServiceSupplyPresenter mPresenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.service_supply_layout, container, false);
        tvLoading = (DotsTextView) parentView.findViewById(R.id.common_loading_layout_tv_load);
        tvTitle = (TextView) parentView.findViewById(R.id.service_supply_layout_tv_title);
        tvContact = (TextView) parentView.findViewById(R.id.service_supply_layout_tv_contact);
        tvPhone = (TextView) parentView.findViewById(R.id.service_supply_layout_tv_phone);
        mWebView = (WebView) parentView.findViewById(R.id.service_supply_layout_webview);
        // A new presenter is made each time the view is created, so recreating the view sends the
        // request again.
        mPresenter = new ServiceSupplyPresenter(mActivity, this);
        // The id comes from the host's Intent rather than from fragment arguments, so the host
        // must have been started with an "extra" string.
        mPresenter.request(mActivity.getIntent().getStringExtra("extra"));
        return parentView;
    }

    @Override
    public void update(SupplyEntity supplyEntity) {
        tvTitle.setText(supplyEntity.getTitle());
        // Each line is a label from string resources with the value appended directly, with no
        // separator added by the format.
        tvContact.setText(String.format("%s%s", getString(R.string.contact_colon), supplyEntity.getPersonName()));
        tvPhone.setText(String.format("%s%s", getString(R.string.contact_phone_colon), supplyEntity.getTel()));
        // With a null base URL, the prepended head limits every img to 95% of the viewport width
        // and keeps its height in proportion, so wide images in the content do not overflow the
        // screen.
        mWebView.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + supplyEntity.getContent(), "text/html", "utf-8", null);
        // Any host other than ServiceDetailActivity is cast to ConvenienceShopDetailActivity, so
        // placing this fragment in another Activity throws ClassCastException here.
        if (mActivity instanceof ServiceDetailActivity) {
            ((ServiceDetailActivity) mActivity).setSupplyEntity(supplyEntity);
        } else {
            ((ConvenienceShopDetailActivity) mActivity).setSupplyEntity(supplyEntity);
        }
    }

    @Override
    public void startRefreshAnim() {
        tvLoading.setVisibility(View.VISIBLE);
        // Skipping showAndPlay while the animation is already playing keeps repeated starts from
        // restarting it.
        if (!tvLoading.isPlaying()) {
            tvLoading.showAndPlay();
        }
    }

    @Override
    public void stopRefreshAnim() {
        // Runs whether or not the animation is playing, so calling it twice has no extra effect.
        tvLoading.hideAndStop();
        tvLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestory();
        super.onDestroy();
    }

    /**
     * The host must be a BaseFragmentActivity for either toast to work.
     */
    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity) mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity) mActivity).showToast(showText);
    }
}
