/*
 * Shows one supply's details, which ServiceSupplyPresenter fetches using the string id from the
 * "extra" extra, and lets the user mark the supply as a favourite in Realm. The presenter drives
 * the loading dots through startRefreshAnim and stopRefreshAnim and hands the data to update.
 * update fills the views, sets the entity's collection type to 102, and shows the selected
 * favourite icon when a Realm copy exists whose delFlag is false. The favourite button has an
 * effect only after update has stored the entity in mSupplyEntity.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.presenter.ServiceSupplyPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceSupplyView;

import io.realm.Realm;

public class BusinessServiceDetailActivity extends BaseActivity implements IServiceSupplyView{

    private WebView wvBreif;
    private WebView wvBusinessBreif;

    private CusHeadView chHead;
    private TextView tvTitle;
    private TextView tvContact;
    private TextView tvType;
    private TextView tvPhone;
    private ImageView ivLogo;

    private ServiceSupplyPresenter mPresenter;

    /**
     * Null until update runs; while it is null, the favourite toggle does nothing.
     */
    private SupplyEntity mSupplyEntity = null;
    private Realm mRealm;

    private DotsTextView tvLoading;

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        if (mRealm != null) {
            // The Realm obtained in init is closed here, so no query in this class may use it
            // afterwards.
            mRealm.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_services_detail_layout);
        initControls();
        init();
    }

    private void initControls() {
        chHead = (CusHeadView) findViewById(R.id.business_service_detail_layout_ch_head);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);

        tvTitle = (TextView) findViewById(R.id.business_service_item_layout_tv_title);
        tvType = (TextView) findViewById(R.id.business_service_item_layout_tv_type);
        tvContact = (TextView) findViewById(R.id.business_service_item_layout_tv_person_name);
        tvPhone = (TextView) findViewById(R.id.business_service_item_layout_tv_tel);
        ivLogo = (ImageView) findViewById(R.id.business_service_item_layout_iv_image);
        wvBreif = (WebView) findViewById(R.id.business_service_item_layout_webview_breif);
        wvBusinessBreif = (WebView) findViewById(R.id.business_service_item_layout_webview_business);
    }

    private void init() {
        mRealm = WitsParkApplication.getInstance().getSystemRealm();
        String id = getIntent().getStringExtra("extra");
        mPresenter = new ServiceSupplyPresenter(this, this);
        mPresenter.request(id);
    }

    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.bussiness_sevice_call_phone_ll:
                // The tag holds the bare number set in update, not the labelled text on screen; a
                // missing or empty tag means no call is started.
                if (tvPhone.getTag() != null && ((String)tvPhone.getTag()).length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+(String)tvPhone.getTag()));
                    startActivity(intent);
                }
                break;
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.common_head_layout_iv_right:
                // toggle the favourite state of this supply
                if (mSupplyEntity != null) {
                    // This lookup ignores delFlag, so a favourite that was removed earlier is
                    // revived rather than inserted a second time.
                    SupplyEntity dbEntity = mRealm.where(SupplyEntity.class)
                            .equalTo("accountId", mSupplyEntity.getAccountId())
                            .equalTo("id", mSupplyEntity.getId())
                            .equalTo("collectionType", 102)
                            .findFirst();
                    // Realm writes must sit between beginTransaction and commitTransaction. With
                    // no stored copy the entity is inserted, a copy with delFlag true is restored,
                    // and a live copy is soft-deleted by setting delFlag; the icon follows each
                    // new state.
                    mRealm.beginTransaction();
                    if (dbEntity == null) {
                        mRealm.copyToRealmOrUpdate(mSupplyEntity);
                        chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
                    } else if (dbEntity.getDelFlag()) {
                        dbEntity.setDelFlag(false);
                        chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
                    } else {
                        dbEntity.setDelFlag(true);
                        chHead.getRightBtn().setImageResource(R.mipmap.common_collection_unselect);
                    }
                    mRealm.commitTransaction();
                }
                break;
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows and starts the dots, and message 2 stops and hides them; both run on
            // the Handler's looper thread.
            if (msg.what == 1) {
                tvLoading.setVisibility(View.VISIBLE);
                if (!tvLoading.isPlaying()) {
                    tvLoading.showAndPlay();
                }
            } else if (msg.what == 2) {
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void startRefreshAnim() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void update(SupplyEntity entity) {
        ImageLoader.getInstance().displayImage(entity.getImageUrl(),
                ivLogo, Utils.getOptions(R.mipmap.noimage));

        // Setting the type before any save lets a stored favourite match the collectionType 102
        // queries; this lookup also requires delFlag false, so a soft-deleted copy leaves the icon
        // unchanged.
        entity.setCollectionType(102);
        SupplyEntity dbEntity = mRealm.where(SupplyEntity.class)
                .equalTo("accountId", entity.getAccountId())
                .equalTo("id", entity.getId())
                .equalTo("collectionType", 102)
                .equalTo("delFlag", false).findFirst();
        if (dbEntity != null) {
            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
        }
        mSupplyEntity = entity;
        // Timestamp taken when the details load, which goes into Realm with the entity if the user
        // marks it as a favourite.
        mSupplyEntity.setDbID(System.currentTimeMillis());
        tvTitle.setText(entity.getTitle());
        tvContact.setText(String.format("%s%s",
                getString(R.string.contact_colon), entity.getPersonName()));
        tvType.setText(entity.getType());
        tvPhone.setText(String.format("%s%s",
                getString(R.string.contact_phone_colon), entity.getTel()));
        // The raw number is kept apart from the labelled text for the call button.
        tvPhone.setTag(entity.getTel());
        // Both WebViews receive the HTML with no base URL and with a style header that caps images
        // at 95% of viewport width and scales their height, so wide images fit the screen.
        wvBreif.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"+entity.getContent(),
                "text/html",  "utf-8", null);
        wvBusinessBreif.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"+entity.getRemark(),
                "text/html",  "utf-8", null);
    }
}
