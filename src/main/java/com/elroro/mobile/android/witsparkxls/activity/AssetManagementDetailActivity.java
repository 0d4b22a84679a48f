/*
 * Shows the detail of one asset record. onCreate binds the views, sets up the WebView and asks a
 * NewsInforPresenter to request the record keyed by the launching intent's "extra" string. The
 * presenter then calls back through the INewsInforView methods: showProgress and dismissProgress
 * post messages to a Handler that toggles the loading dots, and upadate fills each labelled row
 * and loads the HTML body. The department and time rows come from the intent extras "extras" and
 * "extra_position", not from the entity, and onDestroy hands teardown to the presenter first.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.util.CommonHelper;
import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.AssetManagementDetailEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

public class AssetManagementDetailActivity extends BaseActivity implements INewsInforView<AssetManagementDetailEntity> {

    /**
     * Animated loading dots, changed only inside the handler below so visibility and animation
     * updates all run on one thread.
     */
    private DotsTextView tvLoading;
    private TextView mAddress;
    private TextView mClassfication;
    private TextView mDepartment;
    private TextView mTime;
    private TextView mYear;
    private TextView mPaymentMethod;
    private TextView mMassage;
    private TextView mCode;
    private ImageView mImg;
    private TextView mTitle;
    private TextView mState;
    private WebView mWebView;

    private NewsInforPresenter mPresenter;
    // what 1 shows the loading dots, what 2 hides them
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvLoading.setVisibility(View.VISIBLE);
                // The isPlaying check keeps a repeated show message from restarting an animation
                // already running.
                if (!tvLoading.isPlaying()) tvLoading.showAndPlay();
            } else if (msg.what == 2) {
                // Guarding on playing or shown turns a second hide message into a no-op.
                if (tvLoading.isPlaying() || tvLoading.isShown()) {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter is told before super.onDestroy, while the activity and its views still
        // exist.
        if (mPresenter != null) mPresenter.onDestory();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asset_management_detail_layout);
        // initControl has to run first: init configures mWebView and starts the request whose
        // callbacks write into the bound views.
        initControl();
        init();
    }

    private void initControl() {
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        mImg = (ImageView) findViewById(R.id.asset_management_item_img);
        mTitle = (TextView) findViewById(R.id.asset_management_item_title);
        mState = (TextView) findViewById(R.id.asset_management_item_state);
        mAddress = (TextView) findViewById(R.id.asset_management_item_address);
        mClassfication = (TextView) findViewById(R.id.asset_management_item_classfication);
        mDepartment = (TextView) findViewById(R.id.asset_management_item_department);
        mPaymentMethod = (TextView) findViewById(R.id.asset_management_item_payment_method);
        mTime = (TextView) findViewById(R.id.asset_management_item_time);
        mYear = (TextView) findViewById(R.id.asset_management_item_year);
        mMassage = (TextView) findViewById(R.id.asset_management_item_massage);
        mCode = (TextView) findViewById(R.id.asset_management_item_code);
        mWebView = (WebView) findViewById(R.id.asset_management_item_webview);
    }

    private void init() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the HTML that upadate loads, and
        // LOAD_NO_CACHE makes the WebView skip its cache when loading.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The activity fills both of the first two parameters and, as INewsInforView, receives
        // showProgress, dismissProgress and upadate from the presenter.
        mPresenter = new NewsInforPresenter<AssetManagementDetailEntity>(this,
                this, 47);
        // If the intent has no "extra" string, null is what gets passed to request.
        mPresenter.request(getIntent().getStringExtra("extra"));
    }

    /**
     * Any click first collapses the soft keyboard; only the header's left icon then closes the
     * screen, other ids do nothing.
     */
    public void onClickListener(View v) {
        CommonHelper.clapseSoftInputMethod(this);
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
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

    /**
     * Every labelled row goes through initText so only the value part is grey. Status "Y" maps to
     * the effect string and any other value to inEffect. The year gets the year suffix only when
     * non-empty, so an empty year shows a blank value instead of the suffix alone.
     */
    @Override
    public void upadate(AssetManagementDetailEntity entity) {
        //img
        ImageLoader.getInstance().displayImage(
                Utils.getImageUrl(entity.getImageUrl()), mImg, Utils.getOptions(R.mipmap.noimage));
        mTitle.setText(entity.getTitle());
        mState.setText(initText(getString(R.string.assue_management_item_state),
                entity.getStatus().equals("Y") ? getString(R.string.effect) : getString(R.string.inEffect)));
        mAddress.setText(initText(getString(R.string.assue_management_item_address), entity.getLocation()));
        mClassfication.setText(initText(getString(R.string.assue_management_item_classfication), entity.getType()));
        mDepartment.setText(initText(getString(R.string.assue_management_item_department), getIntent().getStringExtra("extras")));
        mPaymentMethod.setText(initText(getString(R.string.assue_management_item_paymentMethod), entity.getBuyMethod()));
        mYear.setText(initText(getString(R.string.assue_management_item_year), entity.getYear().length() == 0 ? "" : entity.getYear() + getString(R.string.year)));
        // The message row shows only its label, with no value appended.
        mMassage.setText(getString(R.string.assue_management_item_massage));
        mCode.setText(initText(getString(R.string.assue_management_item_code), entity.getNumber()));
        // With no "extra_position" extra the default 0 millis is what gets formatted.
        String time = Utils.getDateFromTimeInMillis(getIntent().getLongExtra("extra_position", 0));
        mTime.setText(initText(getString(R.string.assue_management_item_time), time));

        // images in the content are limited to the screen width
        mWebView.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + entity.getContent(), "text/html",
                "utf-8", null);
    }

    /**
     * Joins title and content with a full-width colon and colours only the content. The span
     * starts at title.length() + 1, just past the colon, and runs to the end: title "Code" with
     * content "A12" gives "Code：A12", span 5 to 8, so only "A12" is grey. An empty content leaves
     * an empty span at the end.
     */
    private SpannableString initText(String title, String content) {
        SpannableString spanString = new SpannableString(title + "：" + content);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray_title_color)),
                title.length() + 1, spanString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanString;
    }
}
