/*
 * A dialog in the common style that shows share_dialog_layout and closes on a touch outside it.
 * Nothing here closes it when a target is tapped. setOnClickListener gives the four targets one
 * shared listener, replacing any earlier one.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 分享窗口: 微信好友, 朋友圈, QQ, QQ空间.
 */
public class ShareDialog extends Dialog {

    /**
     * This initializer runs after super has set the context and before the constructor body, so
     * getContext is already usable here.
     */
    private View contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog_layout, null);

    public ShareDialog(Context context) {
        super(context, R.style.common_dialog_style);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The four targets share the listener, which tells them apart by view id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.share_dialog_layout_tv_qq).setOnClickListener(listener);
        contentView.findViewById(R.id.share_dialog_layout_tv_qq_zone).setOnClickListener(listener);
        contentView.findViewById(R.id.share_dialog_layout_tv_weixin_friends).setOnClickListener(listener);
        contentView.findViewById(R.id.share_dialog_layout_tv_weixin_friends_circle).setOnClickListener(listener);
    }
}
