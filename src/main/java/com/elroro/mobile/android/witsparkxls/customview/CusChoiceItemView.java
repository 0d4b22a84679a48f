/*
 * Builds a clickable row with a title and a content text from a layout, styles both from XML
 * attributes, and lets callers replace the texts and listen for clicks on the row root.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * 带标题和内容的选择项view
 */
public class CusChoiceItemView extends LinearLayout {

    private View root;
    private TextView tvTitle;
    private TextView tvContent;

    public CusChoiceItemView(Context context) {
        this(context, null);
    }

    public CusChoiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_choice_item_view, this);
        // Attributes are read by their position in the CusChoiceItemView_Attr array: 0 title, 1
        // title colour, 2 hint, 3 content, 4 content colour, 5 show right icon, 6 click effect.
        // Reordering that declaration changes which value each index reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusChoiceItemView_Attr);
        root = findViewById(R.id.cus_choice_item_view_root);
        tvTitle = (TextView) findViewById(R.id.cus_choice_item_view_tv_title);
        tvContent = (TextView) findViewById(R.id.cus_choice_item_view_tv_content);
        // Missing text attributes fall back to R.string.empty.
        tvTitle.setText(a.getResourceId(0, R.string.empty));
        tvContent.setText(a.getResourceId(3, R.string.empty));
        tvContent.setHint(a.getResourceId(2, R.string.empty));
        int titleColor = a.getResourceId(1, R.color.listcontentfont);
        tvTitle.setTextColor(getResources().getColor(titleColor));
        int contentColor = a.getResourceId(4, R.color.common_text_color);
        tvContent.setTextColor(getResources().getColor(contentColor));
        boolean isShowRight = a.getBoolean(5, true);
        if (!isShowRight) {
            // Clears every compound drawable of the content text, not only the one on the right.
            tvContent.setCompoundDrawables(null, null, null, null);
        }
        boolean clickEffect = a.getBoolean(6, true);
        if (!clickEffect) {
            // Resource 0 removes the background, and with it any pressed-state look the background
            // supplied.
            this.setBackgroundResource(0);
        }
        a.recycle();
    }

    public void setBtnClickListener(OnClickListener onClickListener) {
        // The listener goes on the inflated root view rather than on this layout.
        root.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void setContent(String content) {
        tvContent.setText(content);
    }

    public TextView getTvContent() {
        return tvContent;
    }
}
