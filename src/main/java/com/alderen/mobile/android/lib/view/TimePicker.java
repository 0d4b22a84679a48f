/*
 * An hour and minute picker of two cyclic WheelViews whose items run from 0 up to a maximum, so
 * each wheel's current index is the value itself. The maximums come from CustomPicker attributes
 * and fall back to 23 and 59 when missing or out of range; the no-attribute constructor uses those
 * defaults. Each wheel's change listener stays quiet while that wheel is scrolling and otherwise
 * reports both current values to OnChangeListener. onMeasure re-applies the current items on every
 * measure pass.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alderen.mobile.android.lib.R;
import com.alderen.mobile.android.lib.view.wheel.NumericWheelAdapter;
import com.alderen.mobile.android.lib.view.wheel.OnWheelChangedListener;
import com.alderen.mobile.android.lib.view.wheel.WheelView;

public class TimePicker extends LinearLayout
{
    private float textSize = 24;

    private int itemWidth = 50;

    private int largeItemWidth = 80;

    public interface OnChangeListener
    {
        public void onChange(int hour, int minute);
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener)
    {
        this.onChangeListener = onChangeListener;
    }

    public OnChangeListener getOnChangeListener()
    {
        return onChangeListener;
    }

    private WheelView hours;

    private WheelView mins;

    /**
     * Defaults and upper limits for the two wheels; mMaxSecond bounds the minute wheel.
     */
    private final int DEFAULT_HOUR = 23;

    private final int DEFAULT_SECOND = 59;

    private int mMaxHour;

    private int mMaxSecond;

    public TimePicker(Context context)
    {
        super(context);
        mMaxHour = DEFAULT_HOUR;
        mMaxSecond = DEFAULT_SECOND;
        init(context);
    }

    public TimePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPicker);
        textSize = a.getDimension(R.styleable.CustomPicker_timePicker_textSize, 24);
        itemWidth = a.getDimensionPixelSize(R.styleable.CustomPicker_timePicker_itemWidth, 50);
        largeItemWidth = a.getDimensionPixelSize(R.styleable.CustomPicker_timePicker_largeItemWidth, 80);
        mMaxHour = a.getInteger(R.styleable.CustomPicker_timePicker_maxHour, DEFAULT_HOUR);
        // Out-of-range values fall back to the default: 30 or -1 both become 23.
        if (mMaxHour > 23 || mMaxHour < 0)
        {
            mMaxHour = DEFAULT_HOUR;
        }
        mMaxSecond = a.getInteger(R.styleable.CustomPicker_timePicker_maxSecond, DEFAULT_SECOND);
        // Same fallback for the minute wheel: 75 becomes 59.
        if (mMaxSecond > 59 || mMaxSecond < 0)
        {
            mMaxSecond = DEFAULT_SECOND;
        }
        a.recycle();
        init(context);
    }

    private void init(Context context)
    {
        LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        // The hour wheel gets a 20 px right margin to separate it from the minute wheel.
        lparams_hours.setMargins(0, 0, 20, 0);
        // 0 to mMaxHour inclusive, so the default gives 24 items, 00 to 23.
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(0, mMaxHour, "%02d");
        hours = new WheelView(context, textSize);
        hours.setLayoutParams(lparams_hours);
        hours.setAdapter(hoursAdapter);
        hours.setVisibleItems(3);
        hours.setCyclic(true);
        hours.addChangingListener(onHoursChangedListener);
        addView(hours);
        mins = new WheelView(context, textSize);
        LinearLayout.LayoutParams lparams_mins = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        mins.setLayoutParams(lparams_mins);
        mins.setAdapter(new NumericWheelAdapter(0, mMaxSecond, "%02d"));
        mins.setVisibleItems(3);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        addView(mins);
    }

    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue)
        {
            // Changes made while this wheel scrolls are not reported; only a change made when it
            // is not scrolling reaches the listener.
            if (!(hours.isScrollingPerformed()))
            {
                if (onChangeListener != null)
                {
                    onChangeListener.onChange(
                        getHourOfDay(),
                        getMinute());
                }
            }
        }
    };

    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView mins, int oldValue, int newValue)
        {
            if (!(mins.isScrollingPerformed()))
            {
                if (onChangeListener != null)
                {
                    onChangeListener.onChange(
                        getHourOfDay(),
                        getMinute());
                }
            }
        }
    };

    public void setHourOfDay(int h)
    {
        // The index equals the hour because the adapter starts at 0, so 9 selects the item shown
        // as 09.
        hours.setCurrentItem(h);
    }

    public int getHourOfDay()
    {
        return hours.getCurrentItem();
    }

    public void setMinute(int m)
    {
        mins.setCurrentItem(m);
    }

    public int getMinute()
    {
        // Returns the index, which equals the minute value because the minute adapter also starts
        // at 0.
        return mins.getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-applies both current items on every measure pass.
        setHourOfDay(getHourOfDay());
        setMinute(getMinute());
    }
}
