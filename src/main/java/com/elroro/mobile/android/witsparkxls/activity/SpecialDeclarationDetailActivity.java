/*
 * Shows one special declaration article fetched by a presenter: title, department, publish and
 * deadline dates, HTML body and an optional attachment. The attachment is downloaded straight into
 * the file cache directory. Applying opens the registration screen and reports its RESULT_OK with
 * a toast. The presenter's loading animation calls are turned into handler messages so the views
 * change on the thread that owns the activity.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.async.AsyncHttpClientUtil;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationDetailEntity;
import com.elroro.mobile.android.witsparkxls.presenter.SpecialDeclarationDetailPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.ISpecialDeclarationDetailView;

import java.io.File;

import org.apache.http.Header;

import pl.tajchert.sample.DotsTextView;

/**
 * 专项申报详情 for the article id in "extras". The attachment is saved under
 * Constants.SD_FILE_CACHE_PATH with its own name, where RegisterSpecialDeclarationActivity
 * lists it (preselected) for the application.
 */
public class SpecialDeclarationDetailActivity extends BaseActivity implements ISpecialDeclarationDetailView {

    private DotsTextView tvLoading;
    private TextView tvTitle, tvFrom, tvDate, tvAttachment;
    private WebView mWebView;
    private ProgressDialog mProgress;
    private SpecialDeclarationDetailPresenter mPresenter;
    /**
     * Null until the presenter delivers the details through upadate.
     */
    private SpecialDeclarationDetailEntity mEntity;
    /**
     * Article id from the "extras" string extra, used for the request and passed on when applying.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_declaration_detail_layout);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        tvTitle = (TextView) findViewById(R.id.special_declaration_detail_layout_tv_title);
        tvFrom = (TextView) findViewById(R.id.special_declaration_detail_layout_tv_from);
        tvDate = (TextView) findViewById(R.id.special_declaration_detail_layout_tv_date);
        tvAttachment = (TextView) findViewById(R.id.special_declaration_detail_layout_tv_attachment);
        mWebView = (WebView) findViewById(R.id.special_declaration_detail_layout_webview);
        // The dialog is created showing and hidden at once, so showProgress and dismissProgress
        // only toggle it.
        mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
        dismissProgress();

        mId = getIntent().getStringExtra("extras");
        mPresenter = new SpecialDeclarationDetailPresenter(this, this);
        // The request starts as soon as the views are found, since upadate fills them directly.
        mPresenter.request(mId);
    }

    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.common_head_layout_iv_left:
                finish();
                break;
            case R.id.special_declaration_detail_layout_tv_attachment:
                downloadAttachment();
                break;
            case R.id.special_declaration_detail_layout_btn_apply:
                Intent intent = new Intent(this, RegisterSpecialDeclarationActivity.class);
                intent.putExtra("extra", mId);
                // The attachment name goes along so the registration screen can preselect the
                // saved file; it is null before the details arrive.
                intent.putExtra("extras", mEntity == null ? null : mEntity.getAttachmentName());
                startActivityForResult(intent, 0x101);
                break;
        }
    }

    private void downloadAttachment() {
        showProgress();
        // The file takes the attachment's own name, so a second download of the same attachment
        // writes to the same file.
        File file = new File(Constants.SD_FILE_CACHE_PATH, mEntity.getAttachmentName());
        // The download URL is built from the attachment path by the same helper used for images.
        AsyncHttpClientUtil.get(this, Utils.getImageUrl(mEntity.getAttachmentPath()),
                new FileAsyncHttpResponseHandler(file) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File response) {
                        dismissProgress();
                        // The toast ends with the full path of the saved file.
                        showToast(String.format("%s%s", getString(R.string.special_declaration_detail_saved),
                                response.getAbsolutePath()));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                        dismissProgress();
                        showToast(R.string.download_failed);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x101 && resultCode == RESULT_OK) {
            showToast(R.string.special_declaration_detail_applied);
        }
    }

    @Override
    public void upadate(SpecialDeclarationDetailEntity entity) {
        mEntity = entity;
        tvTitle.setText(entity.getTitle());
        tvFrom.setText(entity.getDepartment());
        // Reads as the publish label and date, two spaces, then the deadline label and date, both
        // dates from millisecond times.
        tvDate.setText(String.format("%s%s  %s%s",
                getString(R.string.special_declaration_detail_publish), Utils.getDateFromTimeInMillis(entity.getPublishTime()),
                getString(R.string.special_declaration_detail_deadline), Utils.getDateFromTimeInMillis(entity.getDeadline())));
        // The injected style caps images at 95% of the viewport width and keeps their aspect ratio
        // so wide pictures fit the screen.
        mWebView.loadDataWithBaseURL(null,
                "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>"
                        + entity.getContent(), "text/html", "utf-8", null);
        // The attachment row becomes visible only for a non-empty name; otherwise it stays as the
        // layout defines it.
        if (entity.getAttachmentName().length() > 0) {
            tvAttachment.setText(entity.getAttachmentName());
            tvAttachment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void uploadFileSuccess() {
        showToast(R.string.special_declaration_detail_uploaded);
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

    @Override
    public void startRefreshAnim() {
        // Message 1 starts the loading dots and message 2 stops them; the handler runs them on the
        // main thread.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Created with the activity on the main thread, so it handles messages on that thread's
     * looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tvLoading.setVisibility(View.VISIBLE);
                // Starting is skipped while already playing, so repeated start calls do not
                // restart the dots.
                if (!tvLoading.isPlaying()) {
                    tvLoading.showAndPlay();
                }
            } else if (tvLoading.isPlaying() || tvLoading.isShown()) {
                tvLoading.hideAndStop();
                tvLoading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter is released and the dialog dismissed before the window goes.
        mPresenter.onDestory();
        dismissProgress();
        super.onDestroy();
    }
}
