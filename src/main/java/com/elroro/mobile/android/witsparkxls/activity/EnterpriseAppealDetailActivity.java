/*
 * Shows the detail of one appeal. onCreate binds the views, then builds a NewsInforPresenter with
 * type code 1 and asks it for the record whose id arrives in the "extras" intent extra. The
 * presenter drives the screen through the INewsInforView callbacks. showProgress and
 * dismissProgress post messages 1 and 2 to the handler, which shows or hides the dots animation.
 * upadate fills the title, publisher, time, HTML body and the optional department and reply lines.
 * The same response also fills the inherited share entity, so the share button only opens the
 * dialog once a non-empty share id is present.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealDetailEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

import java.text.SimpleDateFormat;

/**
 * 诉求
 */
public class EnterpriseAppealDetailActivity extends
        BaseShareActivity implements
        INewsInforView<EnterpriseAppealDetailEntity> {

    private DotsTextView tvLoading;//加载视图
    private TextView tvTitle;//标题
    private TextView tvPublishDepartment;//发布单位
    private TextView tvPublishTime;//发布时间
    private TextView tvDepartment;//管理部门
    private TextView tvDeclare;//回复
    private WebView mWebView;//动态内容

    private NewsInforPresenter mPresenter;//详情presenter

    /** 加载视图消息处理 */
    private Handler handler = new Handler(){
        // Message 1 makes the dots view visible and starts it only when it is not already playing,
        // so repeated showProgress calls do not restart the animation; message 2 stops and hides
        // it.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//显示加载视图
                tvLoading.setVisibility(View.VISIBLE);
                if (!tvLoading.isPlaying()) {
                    tvLoading.showAndPlay();
                }
            }else if (msg.what == 2) {//关闭加载视图
                // Hides the view if it is either animating or still on screen, so a view left
                // visible but stopped is also cleared.
                if (tvLoading.isPlaying() || tvLoading.isShown()){
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter is assigned only in init, so the guard covers a destroy that happens
        // before init ran.
        if (mPresenter != null){
            mPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_appeal_detail_layout);
        // The views are looked up before init issues the request, so the presenter callbacks find
        // the fields already assigned.
        initControls();//初始化控件
        init();//数据
        initWindow();//设置状态栏颜色
    }

    /** @hide 初始化状态栏颜色 */
    private void initWindow() {
        // The check is for equality, so the translucent bars and blue tint apply on API 19 only
        // and every other version keeps the theme's bars.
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

        tvTitle = (TextView) findViewById(R.id.enterprise_appeal_detail_layout_tv_title);
        tvPublishDepartment = (TextView) findViewById(R.id.enterprise_appeal_detail_layout_tv_publish_department);
        tvPublishTime = (TextView) findViewById(R.id.enterprise_appeal_detail_layout_tv_date);

        mWebView = (WebView) findViewById(R.id.enterprise_appeal_detail_layout_webview);
        tvDepartment = (TextView) findViewById(R.id.enterprise_appeal_detail_layout_tv_department);
        tvDeclare = (TextView) findViewById(R.id.enterprise_appeal_detail_layout_tv_declare);
    }

    private void init(){
        // The type code 1 given here is the same value written to the share tab in upadate.
        mPresenter = new NewsInforPresenter<>(this, this, 1);
        // This screen reads its id under the key "extras", not the "extra" key used by the
        // enterprise screens.
        mPresenter.request(getIntent().getStringExtra("extras"));
    }

    public void onClickListener(View v){
        switch (v.getId()){
            case R.id.common_head_layout_iv_left://返回按钮
                finish();
                break;
            case R.id.common_head_layout_iv_right://分享按钮
                // Shares only when upadate has set a non-empty share id and the dialog exists and
                // is not already open.
                if (mShareEntity.getShareId().length() > 0 && mShareDialog != null
                        && !mShareDialog.isShowing()) {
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
    public void upadate(EnterpriseAppealDetailEntity response) {
        mShareEntity.setShareTitle(response.getTitle());
        // The share id is the id this screen was opened with, not a field of the response.
        mShareEntity.setShareId(getIntent().getStringExtra("extras"));
        mShareEntity.setShareDescribe(response.getContent());
        mShareEntity.setTab(1);

        tvTitle.setText(response.getTitle());
        tvPublishDepartment.setText(response.getPublishDepartment());
        // The pattern keeps minutes but drops seconds, so two times within the same minute print
        // the same text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tvPublishTime.setText(Utils.getDateFromTimeInMillis(response.getPublishTime(), sdf));

        // The injected style caps every image at 95% of the viewport width, keeping its aspect
        // ratio; the base URL is null.
        mWebView.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + response.getContent(),
                "text/html", "utf-8", null);

        // The department line is written only for non-empty text; otherwise the view keeps
        // whatever the layout gave it.
        if (response.getDepartment().length() > 0){
            tvDepartment.setText(String.format("%s：%s", getString(R.string.management_department),
                    response.getDepartment()));
        }

        // The reply view is made visible only when there is reply text, so appeals with no reply
        // leave it in its layout state.
        if (response.getReplyContent().length() > 0){
            tvDeclare.setVisibility(View.VISIBLE);
            tvDeclare.setText(String.format("%s：%s", getString(R.string.management_reply),
                    response.getReplyContent()));
        }
    }
}
