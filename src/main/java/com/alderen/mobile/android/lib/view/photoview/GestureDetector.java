/*
 * Defines a touch-gesture detector that takes MotionEvents, tells whether a scale is active and
 * reports to a listener.
 */
package com.alderen.mobile.android.lib.view.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
