/*
 * Redraws a view on every animation frame through a weak reference, so the animator does not keep
 * the view alive; once the view is collected, updates do nothing.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class InvalidateViewOnUpdate implements ValueAnimator.AnimatorUpdateListener {

    private final WeakReference<View> viewRef;

    public InvalidateViewOnUpdate(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

}
