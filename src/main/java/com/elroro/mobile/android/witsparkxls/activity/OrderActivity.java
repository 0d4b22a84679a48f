/*
 * Shows a remote ordering page in a WebView, with a progress bar that follows page loading and a
 * back key that steps back through the WebView history before it closes the screen. onCreate
 * inflates the layout, then calls init, which sets up the WebView, starts loading the fixed page
 * address and attaches both clients, and then initWindow, which tints the status bar on API 19
 * only. A geolocation prompt is answered by comparing the requesting origin with that page
 * address, so location is granted only when scheme, host and port all match.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;

public class OrderActivity extends Activity {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_layout);
        init();
        initWindow();
    }

    private void initWindow(){
        // Runs on API 19 exactly. The translucent flags let content draw under the system bars,
        // and the tint manager then paints the status bar area blue. Other API levels keep the
        // default window.
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            final SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void init(){
        mWebView = (WebView) findViewById(R.id.new_order_layout_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.new_order_layout_progressbar);
        final WebSettings mWebSettings = mWebView.getSettings();
        // setDisplayZoomControls exists only from API 11 (Honeycomb), so the check keeps older
        // devices from calling a method they lack.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            mWebSettings.setDisplayZoomControls(false);
        }
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        // getDir creates the app-private "database" directory if it is absent, and the WebView
        // stores its geolocation permission data there.
        final String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(dir);
        // LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        final String url = "http://wx.park-portal.example/app/index.php?i=4&c=entry&do=type&m=yoby_car&wxref=mp.weixin.qq.com#wechat_redirect";
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Loading the link in this same view and returning true keeps every navigation
                // inside this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The grant is true only when isSameOrigin matches the origin against the page
                // address. Passing false for retain means the answer is not remembered, so each
                // later request is decided again.
                callback.invoke(origin, isSameOrigin(origin, url), false);
                super.onGeolocationPermissionsShowPrompt(origin,callback);
            }

            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, for example when a
                // tapped link starts a new load, and then sets its level.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (!mProgressBar.isShown()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private static boolean isSameOrigin(final String origin, final String pageUrl) {
        if (origin == null || pageUrl == null) {
            return false;
        }
        final Uri a = Uri.parse(origin);
        final Uri b = Uri.parse(pageUrl);
        return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    /**
     * Only the header's right text view is handled, and it closes the activity. Any other id is
     * ignored.
     */
    public void onClickListener(final View v){
        switch (v.getId()){
            case R.id.common_head_layout_tv_right:
                finish();
                break;
            default: break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first pops the WebView history and finishes only when no history is left. Returning
        // true consumes the key. Every other key returns false without calling super, so it is
        // reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()){
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }
}
