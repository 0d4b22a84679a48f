/*
 * Shows the profile of one settled enterprise. init creates a NewsInforPresenter with type code 11
 * for the id passed in the "extra" intent extra, then sets up the WebView. The presenter calls
 * showProgress and dismissProgress to toggle the dots animation. It calls upadate with the loaded
 * entity, which stores the phone number, fills the share entity and renders the logo, name,
 * coloured phone line, address and HTML description. onClickListener handles back, share and the
 * phone line, and the phone tap depends on upadate having stored a number first.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

/**
 * 入驻企业介绍
 */
public class EnterpriseIntroductionActivity extends
        BaseShareActivity implements
        INewsInforView<EnterpriseEntity> {

    private DotsTextView tvLoading;//加载视图
    private ImageView ivImage;//入驻企业图片
    private TextView tvName;//企业名字
    private TextView tvType;//企业类型
    private TextView tvPhone;//电话
    private TextView tvAddress;//企业地址
    private WebView mWebView;//介绍内容
    /**
     * Stays null until upadate runs, which is why the call branch checks for null as well as for
     * empty.
     */
    private String phoneNumer;//电话号码

    /**
     * Typed to EnterpriseEntity so that upadate receives the entity without a cast.
     */
    private NewsInforPresenter<EnterpriseEntity> mPresenter;//企业详情presenter

    /** 加载视图消息处理 */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//显示加载视图
                tvLoading.setVisibility(View.VISIBLE);
                if (!tvLoading.isPlaying()) {
                    tvLoading.showAndPlay();
                }
            }else if (msg.what == 2) {//关闭加载视图
                if (tvLoading.isPlaying() || tvLoading.isShown()){
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // mPresenter is set only in init, so this guard covers a destroy before onCreate finished.
        if (mPresenter != null){
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_introduction_layout);
        initControls();//初始化控件
        init();//数据
        initWindow();//设置状态栏颜色
    }

    /** @hide 初始化状态栏颜色 */
    private void initWindow() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    /** @hide 初始化控件 */
    private void initControls() {
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);

        ivImage = (ImageView) findViewById(R.id.enterprise_introduction_layout_iv_logo);
        tvName = (TextView) findViewById(R.id.enterprise_introduction_layout_tv_title);
        tvType = (TextView) findViewById(R.id.enterprise_introduction_layout_tv_type);
        tvPhone = (TextView) findViewById(R.id.enterprise_introduction_layout_tv_tel);
        tvAddress = (TextView) findViewById(R.id.enterprise_introduction_layout_tv_address);

        mWebView = (WebView) findViewById(R.id.enterprise_introduction_layout_webview);
    }

    private void init(){
        // Type code 11 matches the share tab set in upadate.
        mPresenter = new NewsInforPresenter<>(this, this, 11);
        // The key "extra" is the one EnterpriseListActivity uses when it opens this screen with
        // the item id.
        mPresenter.request(getIntent().getStringExtra("extra"));

        // Enables JavaScript and DOM storage so that scripts inside the description HTML can run.
        // LOAD_NO_CACHE makes every load skip the WebView cache.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public void onClickListener(View v){
        switch (v.getId()){
            case R.id.common_head_layout_iv_left://返回按钮
                finish();
                break;
            case R.id.common_head_layout_iv_right://分享按钮
                // The dialog opens only after upadate has set a non-empty share id, and never on
                // top of itself.
                if (mShareEntity.getShareId().length() > 0 && mShareDialog != null
                        && !mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
                break;
            case R.id.enterprise_introduction_layout_tv_tel://电话
                // Without a stored number the tap does nothing. ACTION_CALL dials straight away
                // rather than opening the dialer, and Android requires the CALL_PHONE permission
                // for it.
                if (phoneNumer != null && phoneNumer.length() > 0){
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phoneNumer));
                    startActivity(intent);
                }
                break;
        }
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
    public void upadate(EnterpriseEntity response) {
        // Kept in a field so that a later tap on the phone line can start the call.
        phoneNumer = response.getTelephoneNumber();

        mShareEntity.setShareTitle(response.getName());
        // Here the share id comes from the response, whereas the appeal screen takes it from its
        // intent.
        mShareEntity.setShareId(response.getId());
        mShareEntity.setShareDescribe(response.getDescribe());

        // The logo URL is built by Utils.getImageUrl, and the display options are built from the
        // noimage mipmap.
        ImageLoader.getInstance().displayImage(
                Utils.getImageUrl(response.getLogo()),
                ivImage, Utils.getOptions(R.mipmap.noimage));

        mShareEntity.setTab(11);

        tvName.setText(response.getName());

        // The label and number are joined so that only the number part can be coloured below.
        String phone = String.format("%s%s", getString(R.string.enterprise_phone_colon),
                response.getTelephoneNumber());
        SpannableString spanText = new SpannableString(phone);
        // The span starts where the number starts. For example, a 3-character label plus an
        // 11-digit number gives length 14, so the blue span covers indices 3 to 14.
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),
                spanText.length() - response.getTelephoneNumber().length(), spanText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPhone.setText(spanText);

        tvAddress.setText(String.format("%s%s", getString(R.string.enterprise_address_colon),
                response.getAddress()));

        // Uses the same image-width style as the appeal detail, with a null base URL.
        mWebView.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + response.getDescribe(),
                "text/html", "utf-8", null);

    }
}
