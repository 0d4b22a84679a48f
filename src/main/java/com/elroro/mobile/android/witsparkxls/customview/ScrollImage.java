/*
 * Stacks an ImageScrollView and a row of dots along the bottom inside a FrameLayout.
 * setImageUriList passes the uris on and builds one 6dp white dot per image. On each page change,
 * whether from swiping or auto paging, every dot but the current one is dimmed and the optional
 * callback is told. start posts mAutoScroll, which moves one page forward and reposts itself every
 * mInterval milliseconds until the view is detached.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elroro.mobile.android.witsparkxls.R;

import java.util.List;

/**
 * 图片轮播: an ImageScrollView with a row of dots (the page control) along its bottom, paging on
 * its own once start(interval) is called.
 */
public class ScrollImage extends FrameLayout {

    private ImageScrollView mScrollView;
    private LinearLayout mPageControl;
    private ImageScrollView.ScrollToScreenCallback mCallback;
    private int mInterval;

    /**
     * Reposts itself even with one image or none, so the timer keeps running and resumes paging
     * once more images are set.
     */
    private Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            int count = mScrollView.getAdapter().getCount();
            if (count > 1) {
                // Wraps past the last page: with 3 images, page 2 goes to (2+1)%3 = 0.
                mScrollView.setCurrentItem((mScrollView.getCurrentItem() + 1) % count);
            }
            postDelayed(this, mInterval);
        }
    };

    public ScrollImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new ImageScrollView(context);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageControl = new LinearLayout(context);
        // At density 2.0 this is 16 pixels.
        int padding = dp(8);
        mPageControl.setPadding(padding, padding, padding, padding);
        mPageControl.setGravity(Gravity.CENTER);
        addView(mPageControl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mScrollView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
                if (mCallback != null) {
                    mCallback.callback(position);
                }
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates, so at density 1.5 a value of 3 gives 4.5, stored as
        // 4.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Shows the images with the placeholder noimage. */
    public void setImageUriList(List<String> uris) {
        setImageUriList(uris, R.mipmap.noimage);
    }

    /** An empty or failing uri shows defaultResId. */
    public void setImageUriList(List<String> uris, int defaultResId) {
        mScrollView.setImageUriList(uris, defaultResId);
        mPageControl.removeAllViews();
        // uris must be non-null, as it is also handed to the pager. There is one dot per uri,
        // matching the pager's page count.
        for (int i = 0; i < uris.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            mPageControl.addView(view, params);
        }
        // Highlights the first dot because the pager was just reset to page 0.
        showDot(0);
    }

    private void showDot(int position) {
        for (int i = 0; i < mPageControl.getChildCount(); i++) {
            // The current dot is fully opaque and the rest are at 40% alpha. A position outside
            // the row leaves every dot dimmed.
            mPageControl.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    /** Pages on every interval milliseconds, back to the first after the last. */
    public void start(int interval) {
        // Removing the runnable first keeps two calls to start from running two timers at once.
        removeCallbacks(mAutoScroll);
        mInterval = interval;
        postDelayed(mAutoScroll, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the runnable doesn't keep reposting once the view has left the
        // window. start must be called again after the view is reattached.
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    /** Index of the image shown. */
    public int getPosition() {
        return mScrollView.getCurrentItem();
    }

    public void setClickListener(View.OnClickListener listener) {
        mScrollView.setClickListener(listener);
    }

    public void setScrollToScreenCallback(ImageScrollView.ScrollToScreenCallback callback) {
        mCallback = callback;
    }

    public void hidePageControlView() {
        mPageControl.setVisibility(View.GONE);
    }

    /** Where the dots sit in their row along the bottom, e.g. Gravity.RIGHT. */
    public void setPageControlViewGrivate(int gravity) {
        mPageControl.setGravity(gravity);
    }
}
