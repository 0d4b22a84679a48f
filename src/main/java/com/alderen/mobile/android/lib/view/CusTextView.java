/*
 * Each setter rewrites one slot of the current compound drawables and passes all four back,
 * keeping the other sides as they were.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose compound drawables can be set one side at a time (null removes it).
 */
public class CusTextView extends TextView {

    public CusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftDrawable(Drawable drawable) {
        setDrawable(0, drawable);
    }

    public void setTopDrawable(Drawable drawable) {
        setDrawable(1, drawable);
    }

    public void setRightDrawable(Drawable drawable) {
        setDrawable(2, drawable);
    }

    private void setDrawable(int side, Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Slots are left 0, top 1, right 2, bottom 3.
        drawables[side] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
