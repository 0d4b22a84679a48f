/*
 * Builds the title bar from common_head_layout and configures it from XML attributes once, in the
 * constructor. Afterwards callers reach the title and right views through the getters and may
 * route all three clickable views to one listener. The right image and right text are set
 * independently, so both can show at once.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.mobile.android.lib.R;

/**
 * The title bar: back button, title, and a right image or text that shows only when the head_right_image
 * or head_right_text attribute gives it.
 */
public class CusHeadView extends FrameLayout {

    private final ImageView ivLeft;
    private final TextView tvTitle;
    private final ImageView ivRight;
    private final TextView tvRight;

    public CusHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views as children, which the lookups
        // below depend on.
        LayoutInflater.from(context).inflate(R.layout.common_head_layout, this);
        ivLeft = (ImageView) findViewById(R.id.common_head_layout_iv_left);
        tvTitle = (TextView) findViewById(R.id.common_head_layout_tv_title);
        ivRight = (ImageView) findViewById(R.id.common_head_layout_iv_right);
        tvRight = (TextView) findViewById(R.id.common_head_layout_tv_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusHeadView);
        CharSequence title = a.getText(R.styleable.CusHeadView_head_title);
        if (title != null) {
            tvTitle.setText(title);
        }
        // A resource id of 0 means the attribute is absent, leaving the image as the layout set
        // it.
        int rightImage = a.getResourceId(R.styleable.CusHeadView_head_right_image, 0);
        if (rightImage != 0) {
            ivRight.setImageResource(rightImage);
            ivRight.setVisibility(View.VISIBLE);
        }
        CharSequence rightText = a.getText(R.styleable.CusHeadView_head_right_text);
        if (rightText != null) {
            tvRight.setText(rightText);
            tvRight.setVisibility(View.VISIBLE);
        }
        // The TypedArray must be recycled once read and not used afterwards.
        a.recycle();
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getRightBtn() {
        return ivRight;
    }

    public TextView getRightTv() {
        return tvRight;
    }

    /**
     * Sends the clicks of the back button and both right views to listener instead of the layout's
     * onClick handler.
     */
    public void setBtnClickListener(View.OnClickListener listener) {
        // One listener serves all three views, so it tells them apart by view id, for example
        // common_head_layout_tv_right.
        ivLeft.setOnClickListener(listener);
        ivRight.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
    }
}
