/*
 * Builds its five star ImageViews in the constructor and redraws all of them on each setRating
 * call.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alderen.mobile.android.lib.R;

/**
 * A row of five stars; setRating lights the first round(rating) of them.
 */
public class ProperRatingBar extends LinearLayout {

    private static final int STARS = 5;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STARS; i++) {
            addView(new ImageView(context));
        }
        // Starts with every star unlit.
        setRating(0);
    }

    public void setRating(float rating) {
        // Math.round rounds half up: 3.5 lights four stars and 2.4 lights two; 5 or more lights
        // all, 0 or below none.
        for (int i = 0; i < STARS; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < Math.round(rating) ? R.mipmap.ic_star_focus : R.mipmap.ic_star_unfocus);
        }
    }
}
