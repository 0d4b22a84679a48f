/*
 * Shows a park's name, address and HTML introduction, fetched through ParkIntroductionPresenter,
 * and offers sharing through the share dialog of the base activity. initControls sets up the
 * WebView and sends the request. The presenter then calls back through the IParkIntroductionView
 * methods: update fills the views and the share fields, and startRefreshAnim and stopRefreshAnim
 * drive the loading dots through a Handler. onDestroy calls the presenter's onDestory before the
 * activity goes away.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.presenter.ParkIntroductionPresenter;
import com.elroro.mobile.android.witsparkxls.view.IParkIntroductionView;

import org.json.JSONObject;

/**
 * 园区介绍Activity
 */
public class ParkIntroductionActivity extends BaseShareActivity implements IParkIntroductionView {
    private WebView mWebView;
    private DotsTextView tvLoading;

    private ParkIntroductionPresenter mPresenter;

    @Override
    protected void onDestroy() {
        // mPresenter is assigned only in initControls, so the check covers a destroy that happens
        // before that ran.
        if(mPresenter!=null){
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_introduction_fragment_layout);
        initControls();
    }

    private void initControls(){
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        mWebView = (WebView) findViewById(R.id.park_introduction_fragment_layout_webview);
        final WebSettings mWebSettings = mWebView.getSettings();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mWebSettings.setDisplayZoomControls(false);
        }
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The presenter gets this activity as both its context and its view. The request goes out
        // only after the dots view and the WebView are found, because the callbacks use them.
        mPresenter = new ParkIntroductionPresenter(this,this);
        mPresenter.request();
    }

    @Override
    public void update(final JSONObject json) {
        try{
            final String name = JSONUtil.getJSONObjectStringValue(json,"name");
            final String address = JSONUtil.getJSONObjectStringValue(json,"address");
            final String content = JSONUtil.getJSONObjectStringValue(json,"introduction");
            // The introduction is raw HTML. A style block is put in front of it so images scale to
            // at most 95% of the viewport width and keep their proportions. With a null base URL,
            // relative links in the content have no site to resolve against.
            mWebView.loadDataWithBaseURL(null,"<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"+content,"text/html","utf-8",null);
            ((TextView)findViewById(R.id.park_introduction_fragment_layout_tv_park_name)).setText(name);
            ((TextView)findViewById(R.id.park_introduction_fragment_layout_tv_park_address)).setText(address);
            // The share title is the park name and the share description is the raw introduction
            // HTML, and the share tab is set to 32.
            mShareEntity.setShareTitle(name);
            mShareEntity.setShareDescribe(content);
            mShareEntity.setTab(32);
        }catch(final Exception e){
        }
    }

    public void onClickListener(final View view){
        if(view.getId() == R.id.common_head_layout_iv_left){
            finish();
        }else if(view.getId() == R.id.common_head_layout_iv_right){
            // The dialog is shown only when the base class has created it and it is not already
            // open.
            if(mShareDialog!=null && !mShareDialog.isShowing())
                mShareDialog.show();
        }
    }

    /**
     * startRefreshAnim and stopRefreshAnim post messages to this Handler, and the Handler changes
     * the dots view on the thread that built it, which is the thread that creates the activity. A
     * what of 1 shows and starts the dots, and a what of 2 hides them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 1) {// 刷新
                tvLoading.setVisibility(View.VISIBLE);
                if (!tvLoading.isPlaying()) {
                    tvLoading.showAndPlay();
                }
            } else if (msg.what == 2) {// 停止刷新
                // The stop branch acts only while the dots are playing or visible, so a repeated
                // stop message does nothing.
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
}
