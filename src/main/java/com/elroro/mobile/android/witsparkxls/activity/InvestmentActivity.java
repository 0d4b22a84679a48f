/*
 * Shows an investment page whose HTML text and video path come from InvestmentPresenter through
 * update(), and lets the user play that video. The HTML is rendered in the WebView and also copied
 * into the inherited share entity. Tapping the play area either opens the downloaded file in
 * PlayVideoActivity or asks DownLoadService to fetch it. Progress comes back through the
 * DownLoadReceiver registered in onCreate and onDownloadListener, which opens the player when the
 * download is done. mLocalPath stays null until a download reports DONE, and it decides which path
 * a tap takes.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.presenter.InvestmentPresenter;
import com.elroro.mobile.android.witsparkxls.receiver.DownLoadReceiver;
import com.elroro.mobile.android.witsparkxls.service.DownLoadService;
import com.elroro.mobile.android.witsparkxls.view.IInvestmentView;

import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

public class InvestmentActivity extends BaseShareActivity implements IInvestmentView
{
    private View vPlay;
    private WebView mWebView;
    private DotsTextView tvLoading;
    private TextView tvLoadingVideo;
    private InvestmentPresenter mPresenter;
    private DownLoadReceiver receiveBroadCast;

    /**
     * Path given by the presenter in update(); it may be a full URL or a path relative to the
     * fixed server base used in onClickListener.
     */
    private String videoPath = null;
    /**
     * Local file of the finished video; set only by onDownloadListener on DONE, so a later tap
     * plays it without downloading again.
     */
    private String mLocalPath = null;

    /**
     * Created on the main thread, so posted messages run their view changes there. Message 1 shows
     * and starts the dots animation and message 2 hides it; the checks keep repeated messages from
     * restarting or re-hiding the view.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                tvLoading.setVisibility(View.VISIBLE);
                if (!tvLoading.isPlaying())
                {
                    tvLoading.showAndPlay();
                }
            }
            else if (msg.what == 2)
            {
                if (tvLoading.isPlaying() || tvLoading.isShown())
                {
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investment_layout);
        init();
        registerBroadCast();
    }

    private void registerBroadCast()
    {
        receiveBroadCast = new DownLoadReceiver(onDownloadListener);
        IntentFilter filter = new IntentFilter();
        // The receiver only hears broadcasts with this action, the same action set on the service
        // intent in onClickListener.
        filter.addAction("com.download.action");
        registerReceiver(receiveBroadCast, filter);
    }

    private void init()
    {
        vPlay = findViewById(R.id.investment_layout_fl_play);
        tvLoadingVideo = (TextView) findViewById(R.id.investment_layout_tv_loading);
        tvLoading = (DotsTextView) findViewById(R.id.common_loading_layout_tv_load);
        mWebView = (WebView) findViewById(R.id.investment_layout_webview);
        mPresenter = new InvestmentPresenter(this, this);
        // Runs after every view is bound because the presenter calls back into startRefreshAnim,
        // stopRefreshAnim and update, which touch these views.
        mPresenter.request();
    }

    public void onClickListener(View view)
    {
        if (view.getId() == R.id.common_head_layout_iv_left)
        {
            finish();
        }
        else if (view.getId() == R.id.common_head_layout_iv_right)
        {
            // mShareDialog comes from BaseShareActivity and is shown only if it exists and is not
            // already up.
            if (mShareDialog != null && !mShareDialog.isShowing())
            {
                mShareDialog.show();
            }
        }
        else if (view.getId() == R.id.investment_layout_fl_play)
        {
            // A finished download takes priority, so the video is replayed from disk rather than
            // fetched again.
            if (mLocalPath != null && mLocalPath.length() > 0)
            {
                if (tvLoadingVideo.isShown())
                {
                    tvLoadingVideo.setVisibility(View.GONE);
                }
                Intent intent = new Intent(InvestmentActivity.this, PlayVideoActivity.class);
                intent.putExtra("extra", mLocalPath);
                startActivity(intent);
            }
            else if (videoPath != null && videoPath.length() > 0)
            {
                tvLoadingVideo.setVisibility(View.VISIBLE);
                AppInfo appInfo = new AppInfo();
                // A path containing "http" anywhere is used as it is; any other path is appended
                // to the fixed server base, e.g. "videos/a.mp4" becomes the base followed by
                // "videos/a.mp4".
                appInfo.APKURL = videoPath.contains("http") ? videoPath : "http://203.0.113.21:8080/zhyq/" + videoPath;
                appInfo.APPNAME = getString(R.string.app_name);
                appInfo.BAONAME = getPackageName();
                appInfo.downloadType = Type.SINGLE;
                appInfo.curStatus = DownloadStatus.NONE.getValue();

                Intent intent = new Intent(this, DownLoadService.class);
                intent.setAction("com.download.action");
                intent.putExtra("extra", appInfo);
                startService(intent);
                // Disabled so a second tap cannot queue another download; onDownloadListener
                // enables it again on DONE or ERROR.
                vPlay.setEnabled(false);
            }
            else
            {
                showToast(R.string.no_video);
            }
        }
    }

    @Override
    public void startRefreshAnim()
    {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void stopRefreshAnim()
    {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void update(String videoPath, String content)
    {
        this.videoPath = videoPath;
        // The injected style caps images at 95% of the viewport width with automatic height, so
        // wide images shrink to fit instead of overflowing the page.
        mWebView.loadDataWithBaseURL(null, "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>" + content, "text/html", "utf-8", null);
        mShareEntity.setShareTitle(getString(R.string.first_witspark_name));
        // The raw HTML content, tags included, becomes the share description.
        mShareEntity.setShareDescribe(content);
        mShareEntity.setTab(55);
    }

    private DownLoadReceiver.OnDownloadListener onDownloadListener = new DownLoadReceiver.OnDownloadListener()
    {
        @Override
        public void receiver(String url, int status, double loadSize, String localPath)
        {
            try
            {
                // Broadcasts are ignored until update() has supplied a video path.
                if (videoPath != null)
                {
                    // On completion the path is kept for later taps and the player opens right
                    // away.
                    if (status == DownloadStatus.DONE.getValue())
                    {
                        vPlay.setEnabled(true);
                        mLocalPath = localPath;
                        tvLoadingVideo.setVisibility(View.GONE);
                        Intent intent = new Intent(InvestmentActivity.this, PlayVideoActivity.class);
                        intent.putExtra("extra", mLocalPath);
                        startActivity(intent);
                    }
                    else if (status == DownloadStatus.ERROR.getValue())
                    {
                        vPlay.setEnabled(true);
                        showToast(R.string.download_failed);
                        tvLoadingVideo.setVisibility(View.GONE);
                    }
                    else
                    {
                        // loadSize is divided by 1024 twice to give megabytes, e.g. 5,242,880
                        // becomes "5.00MB" after the loading text.
                        double size = loadSize / 1024 / 1024;
                        tvLoadingVideo.setText(getString(R.string.loading_video) + String.format("%.2fMB", size));
                    }
                }
            }
            catch (Exception e)
            {
                return;
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        if (mPresenter != null)
        {
            mPresenter.onDestory();
        }
        // Pairs with registerBroadCast in onCreate; Android reports a leaked receiver if it is
        // left registered when the activity is destroyed.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

}
