/*
 * Shows one business service record with its logo, contact line, phone and two HTML sections, and
 * lets the user collect it or call the contact. The presenter loads the record and reports back
 * through the start and stop animation calls and update. update keeps the record in mSupplyEntity
 * and tags it with collection type 102. The collect button then reads and writes it in the Realm
 * obtained from the application. Un-collecting sets delFlag instead of removing the row, and
 * collecting again clears the flag. The Realm is closed in onDestroy.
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
import com.elroro.mobile.android.witsparkxls.presenter.CommerceIndustryPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IServiceSupplyView;

import io.realm.Realm;

/**
 * 商务服务详情
 * */
public class CommerceIndustryActivity extends BaseActivity implements IServiceSupplyView {
    private CusHeadView chHead;
    private TextView tvTitle,tvType,tvContact,tvPhone;
    private ImageView ivLogo;
    private WebView wvBreif,wvBusinessBreif;

    private DotsTextView tvLoading;


    private CommerceIndustryPresenter mPresenter;

    /**
     * Stays null until update runs, so the collect button does nothing before the record has
     * loaded.
     */
    private SupplyEntity mSupplyEntity = null;
    private Realm mRealm;
    /**
     * Message 1 starts the loading dots and message 2 stops and hides them; the no-argument
     * constructor ties handling to the UI thread that created the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){//start
                tvLoading.setVisibility(View.VISIBLE);
                if(!tvLoading.isPlaying()){
                    tvLoading.showAndPlay();
                }
            }else if(msg.what == 2){
                if(tvLoading.isPlaying() || tvLoading.isShown()){
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        if(mPresenter != null){
            mPresenter.onDestory();
        }
        // The Realm is opened through the application in init and is closed here before the
        // activity goes away.
        if(mRealm != null){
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

    private void initControls(){
        chHead = (CusHeadView)findViewById(R.id.business_service_detail_layout_ch_head);
        tvLoading = (DotsTextView)findViewById(R.id.common_loading_layout_tv_load);
        tvTitle = (TextView)findViewById(R.id.business_service_item_layout_tv_title);
        tvType = (TextView)findViewById(R.id.business_service_item_layout_tv_type);
        tvContact = (TextView)findViewById(R.id.business_service_item_layout_tv_person_name);
        tvPhone = (TextView)findViewById(R.id.business_service_item_layout_tv_tel);
        ivLogo = (ImageView)findViewById(R.id.business_service_item_layout_iv_image);
        wvBreif = (WebView)findViewById(R.id.business_service_item_layout_webview_breif);
        wvBusinessBreif = (WebView)findViewById(R.id.business_service_item_layout_webview_business);
    }

    private void init(){
        mRealm = WitsParkApplication.getInstance().getSystemRealm();

        getIntent().getStringExtra("extra");
        mPresenter = new CommerceIndustryPresenter(this,this);
        // Starts loading; the presenter answers through startRefreshAnim, stopRefreshAnim and
        // update.
        mPresenter.request();
    }

    public void onClickListener(View v){
        switch (v.getId()){
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.common_head_layout_iv_right:
                if(mSupplyEntity != null){

                    // Looks up the stored row for this account, id and type 102 whatever its
                    // delFlag, unlike the query in update, which only matches rows that are not
                    // deleted.
                    SupplyEntity dbEntity = mRealm.where(SupplyEntity.class).equalTo("accountId",mSupplyEntity.getAccountId()).equalTo("id",mSupplyEntity.getId()).equalTo("collectionType",102).findFirst();
                    // Writes to Realm objects, including setDelFlag on the managed dbEntity, must
                    // happen inside a transaction.
                    mRealm.beginTransaction();
                    if(dbEntity == null){
                        // First collect: the loaded record, already typed 102 in update, is copied
                        // into Realm and the icon switches to selected.
                        mRealm.copyToRealmOrUpdate(mSupplyEntity);
                        chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
                    }else{
                        // Toggle on an existing row: a deleted row is restored and shown as
                        // selected, while a live row is flagged as deleted and shown as
                        // unselected; the row itself stays stored.
                        if(dbEntity.getDelFlag()){
                            dbEntity.setDelFlag(false);
                            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
                        }else{
                            dbEntity.setDelFlag(true);
                            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_unselect);
                        }
                    }
                    mRealm.commitTransaction();
                }
                break;
            case R.id.bussiness_sevice_call_phone_ll:
                // The tag holds the bare number, because the visible text has the label prepended;
                // an empty or absent number places no call.
                if(tvPhone.getTag() != null && ((String)tvPhone.getTag()).length() > 0){
                    // ACTION_CALL places the call straight away instead of opening the dialer with
                    // the number filled in.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+(String)tvPhone.getTag()));
                    startActivity(intent);
                }
                break;
        }
    }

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
        ImageLoader.getInstance().displayImage(entity.getImageUrl(),ivLogo, Utils.getOptions(R.mipmap.noimage));
        // The type is set before the lookup and before the record is stored, so the row saved on
        // collect matches the 102 filter used in both queries.
        entity.setCollectionType(102);

        SupplyEntity dbEntity = mRealm.where(SupplyEntity.class).equalTo("accountId",entity.getAccountId()).equalTo("id",entity.getId()).equalTo("collectionType",102).equalTo("delFlag",false).findFirst();
        // The icon is only switched to selected here, for a row that exists and is not deleted;
        // otherwise it keeps whatever the layout or the head view shows.
        if(dbEntity != null){
            chHead.getRightBtn().setImageResource(R.mipmap.common_collection_select);
        }

        mSupplyEntity = entity;
        // The record gets a new dbID from the current time in milliseconds each time it loads,
        // before the collect button can copy it.
        mSupplyEntity.setDbID(System.currentTimeMillis());
        tvTitle.setText(entity.getTitle());
        tvContact.setText(String.format("%s%s", getString(R.string.contact_colon),entity.getPersonName()));
        tvType.setText(entity.getType());
        tvPhone.setText(String.format("%s%s",getString(R.string.contact_phone_colon),entity.getTel()));
        // Keeps the raw phone number for the call button, separate from the labelled display text.
        tvPhone.setTag(entity.getTel());
        // The prepended style caps images at 95% of the viewport width and keeps their aspect
        // ratio; a null base URL means relative links in the HTML have nothing to resolve against.
        wvBreif.loadDataWithBaseURL(null,"<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"+entity.getContent(), "text/html", "utf-8", null);
        wvBusinessBreif.loadDataWithBaseURL(null,"<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"+entity.getRemark(), "text/html", "utf-8", null);
    }
}
