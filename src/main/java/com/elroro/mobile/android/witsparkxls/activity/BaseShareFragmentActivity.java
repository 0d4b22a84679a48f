/*
 * Fragment-based activity offering a share dialog that sends mShareEntity to QQ, Qzone or WeChat.
 * onCreate creates the WeChat handle, lets it process the launching intent, registers the app,
 * creates the QQ client and routes all dialog clicks to one listener. QQ outcomes reach
 * tencentShareListener, partly through onActivityResult, WeChat responses reach
 * weixinShareHandler, and each outcome shows a toast. Titles and QQ summaries are sent whole; only
 * the WeChat description is cut, to 20 chars.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.customview.ShareDialog;
import com.elroro.mobile.android.witsparkxls.entity.ShareEntity;

import java.util.ArrayList;

public class BaseShareFragmentActivity extends BaseFragmentActivity {

    /**
     * WeChat API handle; created and registered in onCreate and used by the listener for both
     * WeChat targets.
     */
    protected IWXAPI api;
    protected Tencent mTencent;
    protected ShareDialog mShareDialog;
    /**
     * Starts empty and is read at tap time, so it must hold title, description, url and image url
     * before a share target is chosen.
     */
    protected ShareEntity mShareEntity = new ShareEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //weixin
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        // Passing the launching intent lets a WeChat response delivered here reach
        // weixinShareHandler.
        api.handleIntent(getIntent(), weixinShareHandler);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        //QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mShareDialog = new ShareDialog(this);
        // Every dialog target goes to the single onClickListener below, which picks the service by
        // view id.
        mShareDialog.setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10104 is forwarded to the QQ SDK with tencentShareListener; other
        // request codes are ignored here.
        if (mTencent != null && requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentShareListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a visible dialog before teardown keeps its window from being left attached to
        // a finished activity.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        super.onDestroy();
    }

    //weixin
    private String buildTransaction(final String type) {
        return type == null
                ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Title and the HTML-stripped description go to QQ uncut. Any exception while
                // building or sending shows the not-installed toast.
                case R.id.share_dialog_layout_tv_qq:
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", mShareEntity.getShareTitle());
                        bundle.putString("summary", Html.fromHtml(mShareEntity.getShareDescribe()).toString());
                        bundle.putInt("req_type", 1);
                        bundle.putString("targetUrl", mShareEntity.getShareUrl());
                        // The image url key is set only for a non-empty url.
                        if (mShareEntity.getShareImageUrl().length() > 0)
                            bundle.putString("imageUrl", mShareEntity.getShareImageUrl());
                        mTencent.shareToQQ(BaseShareFragmentActivity.this, bundle, tencentShareListener);
                    } catch (Exception e) {
                        showToast(R.string.not_install_QQ);
                    }
                    break;
                // Qzone receives the image url as a one-element list, added even when the url is
                // empty.
                case R.id.share_dialog_layout_tv_qq_zone:
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", mShareEntity.getShareTitle());
                        bundle.putString("summary", Html.fromHtml(mShareEntity.getShareDescribe()).toString());
                        bundle.putInt("req_type", 1);
                        bundle.putString("targetUrl", mShareEntity.getShareUrl());
                        ArrayList<String> value = new ArrayList<>();
                        value.add(mShareEntity.getShareImageUrl());
                        bundle.putSerializable("imageUrl", value);
                        mTencent.shareToQzone(BaseShareFragmentActivity.this, bundle, tencentShareListener);
                    } catch (Exception e) {
                        showToast(R.string.not_install_QQ);
                    }
                    break;
                case R.id.share_dialog_layout_tv_weixin_friends:
                case R.id.share_dialog_layout_tv_weixin_friends_circle:
                    // Both WeChat targets share this code and differ only in req.scene; without
                    // the app installed only a toast is shown.
                    if (!api.isWXAppInstalled()) {
                        showToast(R.string.not_install_weixin);
                    } else {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = mShareEntity.getShareUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        // The title is sent whole, but the description is cut to at most 20 chars:
                        // 12 chars stay whole, 33 become their first 20.
                        msg.title = mShareEntity.getShareTitle();
                        String descripe = Html.fromHtml(mShareEntity.getShareDescribe()).toString();
                        msg.description = descripe.substring(0, descripe.length() <= 20 ? descripe.length() : 20);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // The friends id sends to a chat session, the circle id to the timeline.
                        req.scene = (v.getId() == R.id.share_dialog_layout_tv_weixin_friends)
                                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                    }
                    break;
            }
            // Runs after every case, including caught failures and unmatched ids, so the dialog
            // always closes after a tap.
            if (mShareDialog.isShowing()) mShareDialog.dismiss();
        }
    };

    //QQ
    private IUiListener tencentShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToast(R.string.share_success);
        }

        @Override
        public void onError(UiError uiError) {
            showToast(R.string.share_failed);
        }

        @Override
        public void onCancel() {
            showToast(R.string.share_cancel);
        }
    };

    //weixin
    private IWXAPIEventHandler weixinShareHandler = new IWXAPIEventHandler() {

        // Requests coming from WeChat are ignored.
        @Override
        public void onReq(BaseReq baseReq) {

        }

        @Override
        public void onResp(BaseResp baseResp) {
            Log.e(baseResp.errCode + ",resp.errStr=" + baseResp.errStr, "sharetest");
            // Only cancel, auth denied and OK produce a toast; any other error code is just
            // logged.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showToast(R.string.share_cancel);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    showToast(R.string.share_failed);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    showToast(R.string.share_success);
                    break;
            }
        }
    };
}
