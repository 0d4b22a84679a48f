/*
 * A confirmation dialog built from one inflated layout. The layout holds a content text, a confirm
 * button, a cancel button, divider lines and a bottom button bar. The layout is inflated in the
 * constructor, but its child views are looked up only in onCreate, so the setters and visibility
 * helpers that touch them work only after the dialog has been created, usually by show(). Both
 * buttons share one click handler, which dismisses the dialog first and then passes the clicked
 * view to the optional CusDialogClickListener.
 */
package com.alderen.mobile.android.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderen.mobile.android.lib.R;

/**
 * cus dialog
 *
 */
public class CusDialog extends Dialog
{
    /**
     * Bottom bar that holds the buttons; setButtonLinearLayout hides it.
     */
    private LinearLayout buttonLinearLayout;

    private Button btnCancel, btnConfirm;

    private View confirmView;

    private TextView tvContent;

    /**
     * Divider views from the layout: gap and shortGap can only be hidden, and hGap can only be
     * made visible, so each one's starting visibility comes from the layout.
     */
    private View shortGap, gap, hGap;

    public void setCusDialogClickListener(CusDialogClickListener cusDialogClickListener)
    {
        this.listener = cusDialogClickListener;
    }

    /**
     * One callback serves both buttons; v is the pressed button, so the receiver tells confirm
     * from cancel by comparing it with getYesBtn() or getCancelBtn().
     */
    public interface CusDialogClickListener
    {
        void back(View v);
    }

    private CusDialogClickListener listener;

    /**
     * dismiss() runs before the listener, so the dialog is already closing when back() is called;
     * a listener that needs the dialog again must show it again.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
            if (listener != null)
            {
                listener.back(v);
            }
        }
    };

    /**
     * Uses the library's cusDialog style; the view is inflated without a parent and is attached
     * only when onCreate sets it as the content view.
     */
    public CusDialog(Context context)
    {
        super(
            context,
            R.style.cusDialog);
        this.confirmView = LayoutInflater.from(getContext()).inflate(
            R.layout.cus_dialog_layout,
            null);
    }

    /**
     * Same as the one-argument constructor but with a theme supplied by the caller.
     */
    public CusDialog(Context context, int theme)
    {
        super(
            context,
            theme);
        this.confirmView = LayoutInflater.from(getContext()).inflate(
            R.layout.cus_dialog_layout,
            null);
    }

    /**
     * @param content
     *            内容
     * @param veryfy
     *            确定按钮文字
     * @param cancel
     *            取消按钮文字
     */
    public void setBtnText(String content, String veryfy, String cancel)
    {
        // Needs the views found in onCreate: called before the dialog is created, tvContent is
        // still null and this throws a NullPointerException.
        tvContent.setText(content);
        btnConfirm.setText(veryfy);
        btnCancel.setText(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(confirmView);

        // The view fields are filled here, not in the constructor, so they stay null until the
        // dialog is first created.
        btnCancel = (Button)confirmView.findViewById(R.id.cus_dialog_layout_btn_cancel);
        btnConfirm = (Button)confirmView.findViewById(R.id.cus_dialog_layout_btn_yes);
        gap = confirmView.findViewById(R.id.cus_dialog_layout_line);
        buttonLinearLayout = (LinearLayout)confirmView.findViewById(R.id.cus_dialog_layout_panel_bottom_bar);
        shortGap = confirmView.findViewById(R.id.cus_dialog_layout_v_button_line);
        // Both buttons get the same handler, so either one dismisses the dialog before notifying
        // the listener.
        btnCancel.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
        tvContent = (TextView)confirmView.findViewById(R.id.cus_dialog_layout_tv_content);
        hGap = confirmView.findViewById(R.id.cus_dialog_layout_v_h_line);
    }

    public void removeRootPadding()
    {
        // Reads from confirmView directly, so unlike the other helpers it works before onCreate;
        // it sets all four paddings of head_layout to zero.
        RelativeLayout rl = (RelativeLayout)confirmView.findViewById(R.id.head_layout);
        rl.setPadding(
            0,
            0,
            0,
            0);
    }

    public TextView getContent()
    {
        return tvContent;
    }

    public Button getCancelBtn()
    {
        return btnCancel;
    }

    /**
     * 设置"取消"按钮
     * 
     * @param btnCancel
     */
    public void setCancelBtn(Button btnCancel)
    {
        // Replaces only the field: the given button gets no click handler here, and later calls to
        // getCancelBtn and setCancelBtnGone act on it instead of the layout's cancel button.
        this.btnCancel = btnCancel;
    }

    public void setShortLineGone()
    {
        shortGap.setVisibility(View.GONE);
    }

    public void setCancelBtnGone()
    {
        // Like the other visibility helpers, this needs onCreate to have run first.
        this.btnCancel.setVisibility(View.GONE);
    }

    public void setConfirmBtnGone()
    {
        this.btnConfirm.setVisibility(View.GONE);
    }

    /**
     * 获取"确定"按钮
     * 
     * @return Button
     */
    public Button getYesBtn()
    {
        return btnConfirm;
    }

    /**
     * 隐藏上面分割线
     */
    public void setGapGone()
    {
        gap.setVisibility(View.GONE);
    }

    /**
     * 显示横向分割线
     */
    public void setHGapVisible()
    {
        hGap.setVisibility(View.VISIBLE);
    }

    /**
     * 设置下部button布局隐藏
     */
    public void setButtonLinearLayout()
    {
        // Takes no argument and always hides the whole bar, including both buttons.
        buttonLinearLayout.setVisibility(View.GONE);
    }
}
