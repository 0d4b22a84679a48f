/*
 * Shows a service product's HTML description in a WebView and fills the inherited share entity, so
 * the header's right button can open the share dialog. The id, title and HTML all come from intent
 * extras, and the HTML doubles as the share description.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.elroro.mobile.android.witsparkxls.R;

public class ServiceProductsDetailActivity extends BaseShareActivity {

	private WebView mWebView;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.service_products_detail_layout);
		id = getIntent().getStringExtra("extra");
		String content = getIntent().getStringExtra("extras");
		mWebView = (WebView) this
				.findViewById(R.id.service_products_detail_layout_webview);
		WebSettings settings = mWebView.getSettings();
		// 隐藏缩放按钮
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// setDisplayZoomControls exists only from API 11, hence the version check.
			settings.setDisplayZoomControls(false);
		}
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The prepended style caps images at 95% of the viewport width and keeps their aspect
		// ratio, so large pictures fit the screen.
		String head = "<head><style>img{max-width:95vw !important; height:auto; display:block;}</style></head>";
		mWebView.loadDataWithBaseURL(null, head+content, "text/html", "utf-8", null);

		// 设置分享信息
		mShareEntity.setShareTitle(getIntent().getStringExtra("extra_entity"));
		mShareEntity.setShareId(id);
		mShareEntity.setShareDescribe(content);
		mShareEntity.setTab(14);
		initWindow();
	}

	/**
	 * 透明状态栏
	 */
	private void initWindow() {
		// Only API 19 exactly gets translucent bars, with a blue tint drawn behind the status bar.
		if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(ServiceProductsDetailActivity.this.getResources().getColor(R.color.blue));
			tintManager.setStatusBarTintEnabled(true);
		}
	}


	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.common_head_layout_iv_left:
			this.finish();
			break;
		case R.id.common_head_layout_iv_right:
			// The dialog opens only when the share id is non-empty and the dialog exists and is
			// not already showing, so repeated taps do not stack it.
			if (mShareEntity.getShareId().length() > 0
					&& mShareDialog != null && !mShareDialog.isShowing()) {
				mShareDialog.show();
			}
			break;
		default:
			break;
		}
	}

}
