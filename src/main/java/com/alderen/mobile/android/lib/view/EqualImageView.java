/*
 * Forces a square by measuring with the width constraint on both axes.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square ImageView: its height follows its width.
 */
public class EqualImageView extends ImageView {

    public EqualImageView(Context context) {
        super(context);
    }

    public EqualImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reuses the width spec as height: an exact width of 300 gives 300x300, whatever the
        // layout asked for the height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
