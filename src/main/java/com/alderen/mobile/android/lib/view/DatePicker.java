/*
 * A year, month and day picker made of three WheelViews placed side by side, with one Calendar
 * holding the selected date. Each wheel's change listener ignores changes while that wheel is
 * scrolling. Otherwise it writes the wheel index into the calendar, reports the date to
 * OnChangeListener, and rebuilds the day wheel for the month's length. Wheel indexes map to values
 * by offset: year index 0 is 1900, month index 0 is January, and day index 0 is the 1st. The
 * getters read the calendar, the setters move the wheels, and onMeasure pushes the calendar back
 * onto the wheels on every measure pass.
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

import java.util.Calendar;

public class DatePicker extends LinearLayout
{
    /**
     * Default text size and item widths, replaced by CustomPicker attributes when the view comes
     * from XML; largeItemWidth is used for the year wheel.
     */
    private float textSize = 24;

    private int itemWidth = 50;

    private int largeItemWidth = 80;

    public interface OnChangeListener
    {
        public void onChange(int year, int month, int day, int day_of_week);
    }

    private OnChangeListener onChangeListener;

    public void setOnChangeListener(OnChangeListener onChangeListener)
    {
        this.onChangeListener = onChangeListener;
    }

    private WheelView years;

    private WheelView months;

    private WheelView days;

    /**
     * Shared by all listeners and getters; getCalendar returns this same object, so changes made
     * through it show on the wheels at the next measure.
     */
    private Calendar calendar = Calendar.getInstance();

    public Calendar getCalendar()
    {
        return calendar;
    }

    public void setCalendar(Calendar calendar)
    {
        // The day adapter keeps the range built from the previous calendar until a year, month
        // or day change rebuilds it.
        this.calendar = calendar;
    }

    public DatePicker(Context context)
    {
        super(context);
        init(context);
    }

    public DatePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPicker);
        // The attribute defaults match the field defaults.
        textSize = a.getDimension(R.styleable.CustomPicker_timePicker_textSize, 24);
        itemWidth = a.getDimensionPixelSize(R.styleable.CustomPicker_timePicker_itemWidth, 50);
        largeItemWidth = a.getDimensionPixelSize(R.styleable.CustomPicker_timePicker_largeItemWidth, 80);
        a.recycle();
        init(context);
    }

    private void init(Context context)
    {
        years = new WheelView(context, textSize);
        LinearLayout.LayoutParams lparams_hours = new LinearLayout.LayoutParams(largeItemWidth, LayoutParams.WRAP_CONTENT);
        // The year and month wheels get a 16 px right margin; the day wheel, last in the row, gets
        // none.
        lparams_hours.setMargins(0, 0, 16, 0);
        years.setLayoutParams(lparams_hours);
        // 1900 to 2100 inclusive is 201 items, where index = year - 1900.
        years.setAdapter(new NumericWheelAdapter(1900, 2100));
        years.setVisibleItems(3);
        years.addChangingListener(onYearsChangedListener);
        addView(years);

        months = new WheelView(context, textSize);
        LinearLayout.LayoutParams lparams_month = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        lparams_month.setMargins(0, 0, 16, 0);
        months.setLayoutParams(lparams_month);
        // Twelve zero-padded items; the wheel is cyclic, so December wraps to January.
        months.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        months.setVisibleItems(3);
        months.setCyclic(true);
        months.addChangingListener(onMonthsChangedListener);
        addView(months);

        days = new WheelView(context, textSize);
        LinearLayout.LayoutParams lparams_days = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        days.setLayoutParams(lparams_days);
        // The day count comes from the calendar's month at construction, for example 29 for
        // February 2024.
        int maxday_of_month = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.setAdapter(new NumericWheelAdapter(1, maxday_of_month, "%02d"));
        days.setVisibleItems(3);
        days.setCyclic(true);
        days.addChangingListener(onDaysChangedListener);
        addView(days);
    }

    public void setEnableScroll(boolean year, boolean month, boolean day)
    {
        this.years.setEnableScroll(year);
        this.months.setEnableScroll(month);
        this.days.setEnableScroll(day);
    }

    /**
     * Detaches all three wheel listeners, so wheels can be moved without calendar updates or
     * callbacks until addLister runs.
     */
    public void removeLister()
    {
        years.removeChangingListener(onYearsChangedListener);
        months.removeChangingListener(onMonthsChangedListener);
        days.removeChangingListener(onDaysChangedListener);
    }

    public void addLister()
    {
        years.addChangingListener(onYearsChangedListener);
        months.addChangingListener(onMonthsChangedListener);
        days.addChangingListener(onDaysChangedListener);
    }

    private OnWheelChangedListener onYearsChangedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView hours, int oldValue, int newValue)
        {
            if (!(hours.isScrollingPerformed()))
            {
                // Example: index 124 sets the year 2024.
                calendar.set(Calendar.YEAR, 1900 + newValue);
                if (onChangeListener != null)
                {
                    onChangeListener.onChange(
                        getYear(),
                        getMonth(),
                        getDay(),
                        getDayOfWeek());
                }
                // The day wheel is rebuilt for the new year, which matters for February: 29 items
                // in 2024 and 28 in 2023.
                days.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
                // Re-positions the month and day wheels from the calendar after the day adapter is
                // replaced.
                setMonth(getMonth());
                setDay(getDay());
            }
        }
    };

    private OnWheelChangedListener onMonthsChangedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView mins, int oldValue, int newValue)
        {
            if (!(mins.isScrollingPerformed()))
            {
                // The 0-based wheel index matches Calendar's own 0-based months, so index 1 is
                // February.
                calendar.set(Calendar.MONTH, newValue);
                if (onChangeListener != null)
                {
                    onChangeListener.onChange(
                        getYear(),
                        getMonth(),
                        getDay(),
                        getDayOfWeek());
                }
                days.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
                setMonth(getMonth());
                setDay(getDay());
            }
        }
    };

    private OnWheelChangedListener onDaysChangedListener = new OnWheelChangedListener()
    {
        @Override
        public void onChanged(WheelView mins, int oldValue, int newValue)
        {
            if (!(mins.isScrollingPerformed()))
            {
                // Day index 0 is the 1st, so one is added.
                calendar.set(Calendar.DAY_OF_MONTH, newValue + 1);
                if (onChangeListener != null)
                {
                    onChangeListener.onChange(
                        getYear(),
                        getMonth(),
                        getDay(),
                        getDayOfWeek());
                }
                // Rebuilt for the current month even though only the day changed; no wheel is
                // re-positioned afterwards.
                days.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
            }
        }
    };

    public void setYear(int year)
    {
        // Example: 2024 selects index 124.
        years.setCurrentItem(year - 1900);
    }

    public int getYear()
    {
        return calendar.get(Calendar.YEAR);
    }

    public void setMonth(int month)
    {
        months.setCurrentItem(month - 1);
    }

    public int getMonth()
    {
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public void setDay(int day)
    {
        days.setCurrentItem(day - 1);
    }

    public int getDay()
    {
        return calendar.get(Calendar.DATE);
    }

    public int getDayOfWeek()
    {
        // Calendar numbering from 1 (Sunday) to 7 (Saturday), the form getDayOfWeekCN takes.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static String getDayOfWeekCN(int day_of_week)
    {
        // Stays null, and is returned as null, for any value outside 1 to 7.
        String result = null;
        // day_of_week is Calendar's (1 is Sunday); the cases count from Monday
        switch (day_of_week == Calendar.SUNDAY ? 7 : day_of_week - 1)
        {
        // Example: Calendar.MONDAY (2) becomes case 1, and Calendar.SUNDAY (1) becomes case 7.
        case 1:
            result = "Monday";
            break;
        case 2:
            result = "Tuesday";
            break;
        case 3:
            result = "Wednesday";
            break;
        case 4:
            result = "Thursday";
            break;
        case 5:
            result = "Friday";
            break;
        case 6:
            result = "Saturday";
            break;
        case 7:
            result = "Sunday";
            break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Runs on every measure, so the wheels snap back to whatever the calendar holds, including
        // changes made through setCalendar or getCalendar.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setYear(getYear());
        setMonth(getMonth());
        setDay(getDay());
    }
}
