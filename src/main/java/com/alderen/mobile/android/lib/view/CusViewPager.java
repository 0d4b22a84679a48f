/*
 * Toggles user paging through canScroll, which is read on every touch.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes while it can't scroll; setCurrentItem still works.
 */
public class CusViewPager extends ViewPager {

    private boolean canScroll = true;

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets child views keep receiving the touch instead of the pager
        // taking over a drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also reports the event as unhandled.
        return canScroll && super.onTouchEvent(ev);
    }
}
