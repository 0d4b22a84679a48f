/*
 * Shows the park introduction as HTML in a WebView. initControls sets up the WebView and then asks
 * ParkIntroductionPresenter to load; update renders the "introduction" field of the JSON it is
 * given, with a style block that keeps images within the screen width.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.BaseFragmentActivity;
import com.elroro.mobile.android.witsparkxls.presenter.ParkIntroductionPresenter;
import com.elroro.mobile.android.witsparkxls.view.IParkIntroductionView;

import org.json.JSONObject;

/**
 * <p>@Description : 园区简介 </p>
 */
public class ParkIntroductionFragment extends Fragment implements IParkIntroductionView {
    private Activity mActivity;
    private View parentView;
    private WebView mWebView;
    private ParkIntroductionPresenter mPresenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.park_introduction_fragment_layout, container, false);

        initControls();

        return parentView;
    }

    private void initControls() {
        mWebView = (WebView) parentView.findViewById(R.id.park_introduction_fragment_layout_webview);
        WebSettings settings = mWebView.getSettings();
        // setDisplayZoomControls exists only from API 11, hence the version check; the zoom
        // buttons are hidden where the call is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every page and image load come from the network instead of the
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The presenter is created only after the WebView is configured, because update loads
        // content into it.
        mPresenter = new ParkIntroductionPresenter(mActivity, this);
        mPresenter.request();
    }

    @Override
    public void startRefreshAnim() {
    }

    @Override
    public void stopRefreshAnim() {
    }

    @Override
    public void update(JSONObject content) {
        // The style keeps every image within 95% of the viewport width, with height scaled to
        // match, and makes each one a block so it sits on its own line.
        String head = "<head>"
                + "<style>img{max-width:95vw !important; height:auto; display:block;}</style>"
                + "</head>";
        // With a null base URL only absolute resource URLs in the HTML can load; the text is read
        // as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, head + JSONUtil.getJSONObjectStringValue(content, "introduction"), "text/html", "utf-8", null);
    }

    @Override
    public void showToast(int testResId) {
        ((BaseFragmentActivity) mActivity).showToast(testResId);
    }

    @Override
    public void showToast(String showText) {
        ((BaseFragmentActivity) mActivity).showToast(showText);
    }
}
