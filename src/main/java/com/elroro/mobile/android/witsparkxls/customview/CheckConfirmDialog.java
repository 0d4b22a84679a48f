/*
 * A themed dialog whose view is inflated in a field initializer. That initializer runs before the
 * constructor body, so setContentView and the cancel button's wiring can use the view. setContent
 * sets the question text, and each call to setYesBtnListener replaces the yes button's earlier
 * listener.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 确认窗口: a question with cancel and yes. Cancel closes it; the yes listener is the caller's,
 * which closes it itself.
 */
public class CheckConfirmDialog extends Dialog {

    /**
     * getContext already works here, because field initializers run after super(context,
     * themeResId) has returned.
     */
    private View contentView = LayoutInflater.from(getContext()).inflate(R.layout.check_confirm_dialog_layout, null);
    private TextView tvContent = (TextView) contentView.findViewById(R.id.check_confirm_dialog_layout_tv_content);

    public CheckConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
        contentView.findViewById(R.id.check_confirm_dialog_layout_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setYesBtnListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.check_confirm_dialog_layout_btn_yes).setOnClickListener(listener);
    }
}
