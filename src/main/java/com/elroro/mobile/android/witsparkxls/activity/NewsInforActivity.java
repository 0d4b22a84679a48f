/*
 * Shows one news-style item: a title block with source, date and read count above an HTML body in
 * a WebView, plus a share action. The category arrives in the intent's "extra" and the item id in
 * "extras". init hands the id to a NewsInforPresenter, which reports back through showProgress,
 * dismissProgress and upadate. upadate fills the views and the inherited share entity, and the
 * share button checks that share data before opening its dialog.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.NewsInforEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

public class NewsInforActivity extends BaseShareActivity implements INewsInforView<NewsInforEntity> {

    private CusHeadView chHead;
    private DotsTextView tvLoading;
    private TextView tvTitle, tvFrom, tvDate, tvRead;
    private WebView mWebView;

    // 当前分类
    private int mTab;

    private NewsInforPresenter mPresenter;

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down.
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_infor_layout);
        initControls();
        init();
        initWindow();
    }

    private void initWindow() {
        // Only API level 19 gets translucent bars and a blue status-bar tint.
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initControls() {

        chHead = (CusHeadView) findViewById(R.id.news_infor_layout_ch_head);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        tvTitle = (TextView) findViewById(R.id.news_infor_layout_tv_title);
        tvFrom = (TextView) findViewById(R.id.news_infor_layout_tv_from);
        tvDate = (TextView) findViewById(R.id.news_infor_layout_tv_date);
        tvRead = (TextView) findViewById(R.id.news_infor_layout_tv_read);
        mWebView = (WebView) findViewById(R.id.news_infor_layout_webview);
    }

    private void init() {

        mTab = getIntent().getIntExtra("extra", 0);

        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the HTML body, and LOAD_NO_CACHE makes the
        // WebView load from the network instead of its cache.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        // 不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mPresenter = new NewsInforPresenter<NewsInforEntity>(this, this, mTab);
        // The request is sent before the header title is set; a missing "extras" passes null to
        // the presenter.
        mPresenter.request(getIntent().getStringExtra("extras"));

        // Only categories 0, 3, 4 and 5 set the header title here; any other category leaves it
        // unchanged.
        switch (mTab) {
            case 0:// 政策法规
                chHead.getTvTitle().setText(R.string.policies_and_regulations);
                break;
            case 3:// 服务指南
                chHead.getTvTitle().setText(R.string.service_guide_details);
                break;
            case 4:// 公告
                chHead.getTvTitle().setText(R.string.announcement_details);
                break;
            case 5:// 通知
                chHead.getTvTitle().setText(R.string.notification_details);
                break;
            default:
                break;
        }
    }

    public void onClickListener(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.common_head_layout_iv_left:
            finish();
            break;
        // 分享
        case R.id.common_head_layout_iv_right:
            // The dialog opens only when the share id is non-empty, the dialog exists and it is
            // not already showing, so repeated taps do not stack dialogs. The share id is filled
            // in by upadate.
            if (mShareEntity.getShareId().length() > 0 && mShareDialog != null && !mShareDialog.isShowing()) {
                mShareDialog.show();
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
    public void upadate(NewsInforEntity entity) {
        // Share data comes from the loaded item, with the intent's "extras" id as the share id and
        // the HTML content as the description.
        mShareEntity.setShareTitle(entity.getTitle());
        mShareEntity.setShareId(getIntent().getStringExtra("extras"));
        mShareEntity.setShareDescribe(entity.getContent());
        mShareEntity.setTab(mTab);
        // Category 9 sets title, date and read count but no source; category 3 sets title, source
        // and date but no read count; every other category sets all four. The read text joins
        // three parts with %s%s%s, e.g. the browse label, then 12, then the times label.
        switch (mTab) {
            case 9:
                tvTitle.setText(entity.getTitle());
                tvDate.setText(Utils.getDateFromTimeInMillis(entity.getCreateTime()));
                tvRead.setText(String.format("%s%s%s", getString(R.string.browse), entity.getReadTime(),
                        getString(R.string.one_time)));
                // The prefixed style caps every image at 95% of the viewport width with auto
                // height and block display, so wide images fit the screen. With a null base URL,
                // relative links in the content have no host to resolve against.
                mWebView.loadDataWithBaseURL(null,
                        "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + entity.getContent(), "text/html", "utf-8", null);
                break;
            // 服务指南
            case 3:
                tvTitle.setText(entity.getTitle());
                tvFrom.setText(entity.getSource());
                tvDate.setText(Utils.getDateFromTimeInMillis(entity.getCreateTime()));
                mWebView.loadDataWithBaseURL(null,
                        "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + entity.getContent(), "text/html", "utf-8", null);
                break;
            default:
                tvTitle.setText(entity.getTitle());
                tvFrom.setText(entity.getSource());
                tvDate.setText(Utils.getDateFromTimeInMillis(entity.getCreateTime()));
                tvRead.setText(String.format("%s%s%s", getString(R.string.browse), entity.getReadTime(),
                        getString(R.string.one_time)));
                mWebView.loadDataWithBaseURL(null,
                        "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + entity.getContent(), "text/html", "utf-8", null);
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the dots and starts them only if not already playing; message 2
            // hides them only when they are playing or visible.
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

}
