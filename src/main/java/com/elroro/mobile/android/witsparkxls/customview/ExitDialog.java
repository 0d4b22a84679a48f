/*
 * Shows a confirmation window with two choices, leaving the account and leaving the app, both
 * handled by one listener supplied by the caller.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 退出账户和应用退出确认窗口
 */
public class ExitDialog extends Dialog {

    /**
     * Field initializers run after the Dialog constructor, so getContext is already available
     * here.
     */
    private View confirmView = LayoutInflater.from(getContext()).inflate(R.layout.exit_dialog_layout, null);
    private TextView tvExitAccount;
    private TextView tvExitApp;

    private View.OnClickListener onClickListener;


    public ExitDialog(Context context) {
        super(context);
    }

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(confirmView);
        tvExitAccount = (TextView) confirmView.findViewById(R.id.exit_dialog_layout_tv_exit_account);
        tvExitApp = (TextView) confirmView.findViewById(R.id.exit_dialog_layout_tv_app);
        // The listener is attached only here, so setOnClickListener must be called before the
        // dialog is first shown; the caller tells the two choices apart by view id.
        if (onClickListener != null) {
            tvExitAccount.setOnClickListener(onClickListener);
            tvExitApp.setOnClickListener(onClickListener);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
