/*
 * A vertical picker that draws a few rows of text around a middle row and moves them by a pixel
 * offset as the user drags or flings. The gesture detector feeds drag distances and fling
 * velocities into doScroll, directly or through a Scroller stepped by the animation runnable.
 * doScroll keeps the offset within one item of rest by moving currentItem. When the scroller
 * stops, justify() starts a short snap to the nearest row, and its end calls finishScrolling().
 * finishScrolling() compares the item with the one at scroll start to decide whether to notify.
 */
package com.alderen.mobile.android.lib.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle between two lines. Dragging or
 * flinging scrolls it, and when it settles on an item the changing listeners get (old, new) with
 * isScrollingPerformed() false.
 */
public class WheelView extends View {

    /**
     * ARGB colors, all opaque: the side rows, the middle row and the two divider lines.
     */
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem;
    /**
     * Sets both the measured height and how many rows onDraw paints.
     */
    private int visibleItems = 5;
    private boolean isCyclic;
    private boolean enableScroll = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed at construction as twice the text size, e.g. 20 px text gives 40 px rows.
     */
    private final int itemHeight;
    private final float textSize;

    /** Pixels the items are moved down from their rest position, under one item height except at an end. */
    private int scrollingOffset;
    /**
     * True from the first drag or fling until finishScrolling(). A new touch does not clear it, so
     * an interrupted scroll is still settled on release.
     */
    private boolean isScrollingPerformed;
    /**
     * Set while the scroller runs a snap from justify(), so that the animation's end finishes the
     * scroll instead of justifying again.
     */
    private boolean justifying;
    /**
     * Item at the start of the current scroll; compared with currentItem when the scroll finishes.
     */
    private int scrollStartItem;
    /**
     * Scroller Y already applied to the wheel; the animation turns the difference to the new Y
     * into a doScroll delta.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context, float textSize) {
        super(context);
        this.textSize = textSize;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch catches a running fling or snap in place.
                scroller.forceFinished(true);
                removeCallbacks(animation);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old finger Y minus the new, so its negation is the downward
                // movement the offset expects.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // Scroller Y grows as the items move up: the current item's top position minus the
                // offset the items already sit below it.
                lastScrollY = currentItem * itemHeight - scrollingOffset;
                // Non-cyclic bounds keep the fling between the first and last item, e.g. 10 items
                // of 60 px allow 0 to 540. A cyclic wheel gets a range wide enough not to stop it.
                int maxY = isCyclic ? Integer.MAX_VALUE / 2 : (adapter.getItemsCount() - 1) * itemHeight;
                int minY = isCyclic ? -maxY : 0;
                justifying = false;
                // Velocity is negated to match the Y direction above and halved to slow the fling.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
                ViewCompat.postOnAnimation(WheelView.this, animation);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Only a shorter adapter moves the current item, to its last index or to 0 when empty,
        // with no listener call.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(adapter.getItemsCount() - 1, 0);
            scrollingOffset = 0;
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    public boolean isScrollingPerformed() {
        return isScrollingPerformed;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out of range indices wrap round on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Wraps both ways, e.g. with 5 items -1 becomes 4 and 7 becomes 2.
            index = (index % count + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            // Listeners hear of the change at once, not at the end of a scroll.
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterating over a copy lets a listener add or remove listeners inside its callback.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width allows one text size per character of the longest item; height is one row per
        // visible item, e.g. 40 px rows × 5 = 200 px.
        int width = adapter == null ? 0 : (int) (adapter.getMaximumLength() * textSize) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        int center = getHeight() / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline shift that centers the glyphs vertically on each row's y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // One row beyond each edge is drawn, e.g. 5 visible gives rows -3 to 3, so a partly
        // scrolled wheel has no gap.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text != null) {
                paint.setColor(i == 0 ? CURRENT_TEXT_COLOR : TEXT_COLOR);
                canvas.drawText(text, getWidth() / 2f, center + i * itemHeight + scrollingOffset + baseline, paint);
            }
        }
        paint.setColor(LINE_COLOR);
        // The two lines bound the middle row, half an item above and below the center.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
    }

    private String itemText(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (isCyclic) {
            // Same wrap as setCurrentItem, so neighbors of the first item show the last ones.
            index = (index % count + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableScroll || adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If no fling started, the release settles the wheel now; a fling settles when its
        // animation ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        // Listeners hear once per scroll, however many drag events arrive.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            scrollStartItem = currentItem;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Moves the items down by delta pixels, stepping the current item for each whole item passed.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Division truncates toward zero, e.g. 60 px rows, offset 0 and delta 130 give steps 2,
        // the item moves back two and the offset ends at 10.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        int count = adapter.getItemsCount();
        if (isCyclic) {
            pos = (pos % count + count) % count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        currentItem = pos;
        scrollingOffset -= steps * itemHeight;
        invalidate();
    }

    /**
     * Scrolls to the nearest item (never past an end of a non-cyclic wheel), then finishes.
     */
    private void justify() {
        if (!isScrollingPerformed) {
            return;
        }
        int offset = scrollingOffset;
        // A positive offset brings the previous item toward the middle, so it needs an item
        // before; a negative one needs an item after.
        boolean canMove = isCyclic || (offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1);
        // Past half a row, the target is the neighbor row, e.g. 60 px rows and offset 40 become
        // -20, and scrolling by 20 reaches offset 60, which doScroll turns into one item back with
        // offset 0.
        if (Math.abs(offset) > itemHeight / 2 && canMove) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (offset == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        // The snap scroller runs from 0 to offset, and the animation applies its negation,
        // bringing the offset back to zero.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, offset, 200);
        ViewCompat.postOnAnimation(this, animation);
    }

    private void finishScrolling() {
        justifying = false;
        isScrollingPerformed = false;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
        // No change is reported when the scroll ends on the item it started from.
        if (currentItem != scrollStartItem) {
            notifyChangingListeners(scrollStartItem, currentItem);
        }
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Each frame applies only the Y change since the previous frame.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // While running it reposts; a finished snap ends the scroll, and a finished fling is
            // followed by a snap.
            if (!scroller.isFinished()) {
                ViewCompat.postOnAnimation(WheelView.this, this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };
}
