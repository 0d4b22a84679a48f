/*
 * Shows a time picker made of three WheelViews laid out side by side: hours 1 to 12 and minutes 00
 * to 59, which both wrap around, and an AM/PM wheel that does not. The Calendar field holds the
 * selected time, and every getter reads from it rather than from the wheels. When a wheel settles,
 * its listener writes the new value into the calendar and reports the hour, minute and AM/PM value
 * to the OnChangeListener. Each onMeasure pushes the calendar's values back onto the wheels, which
 * is how a calendar passed to setCalendar becomes visible.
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

public class TimePickerPlus extends LinearLayout {

    /**
     * Holds the selected time. Only the HOUR, MINUTE and AM_PM fields are read or written here.
     */
    private Calendar calendar = Calendar.getInstance();

    private WheelView hours, mins, quantums;
    private int quantum;
    /**
     * The one-argument constructor uses 24, 50 and 80 as raw pixel values. The XML constructor
     * replaces them with dimensions converted to pixels.
     */
    private float textSize = 24;//文本大小
    private int itemWidth = 50;
    private int largeItemWidth = 80;

    private OnChangeListener onChangeListener;

    public TimePickerPlus(Context context) {
        super(context);

        init(context);
    }

    public TimePickerPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomPicker);
        textSize = attributes.getDimension(R.styleable.CustomPicker_timePicker_textSize, 24);
        itemWidth = attributes.getDimensionPixelSize(R.styleable.CustomPicker_timePicker_itemWidth, 50);
        largeItemWidth = attributes.getDimensionPixelSize(R.styleable.CustomPicker_timePicker_largeItemWidth, 80);
        // The attributes are read before init because init sizes and styles the wheels from
        // textSize, itemWidth and largeItemWidth.
        attributes.recycle();
        init(context);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        // The wheels are not updated here. They pick up the new calendar at the next onMeasure.
        this.calendar = calendar;
    }

    private void init(Context context) {

        //小时的wheelView
        LayoutParams lparams_hours = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        // A 20 px right margin on the hours wheel and a 20 px left margin on the AM/PM wheel
        // separate those two wheels from the minutes wheel.
        lparams_hours.setMargins(0, 0, 20, 0);
        NumericWheelAdapter hoursAdapter = new NumericWheelAdapter(1, 12);
        hours = new WheelView(context, textSize);
        hours.setLayoutParams(lparams_hours);
        hours.setAdapter(hoursAdapter);
        hours.setVisibleItems(3);
        hours.setCyclic(true);
        hours.addChangingListener(onHoursChangedListener);
        addView(hours);

        //分钟的wheelView
        mins = new WheelView(context, textSize);
        mins.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mins.setVisibleItems(3);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        addView(mins);

        //上午/下午的wheelView
        quantums = new WheelView(context, textSize);
        LayoutParams quantumsParams = new LayoutParams(largeItemWidth, LayoutParams.WRAP_CONTENT);
        quantumsParams.setMargins(20, 0, 0, 0);
        quantums.setLayoutParams(quantumsParams);
        quantums.setAdapter(new NumericWheelAdapter(new String[]{"AM", "PM"}));
        quantums.setVisibleItems(3);
        quantums.setCyclic(false);
        quantums.addChangingListener(onQuantumsChangedListener);
        addView(quantums);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Takes Calendar.HOUR (0-11): the wheel shows it as hourOfDay, 0 as 12.
     */
    public void setHourOfDay(int hourOfDay) {
        hours.setCurrentItem(hourOfDay - 1);
    }

    public int getHourOfDay() {
        // Returns Calendar.HOUR, so the range is 0 to 11, and 0 stands for twelve o'clock.
        return calendar.get(Calendar.HOUR);
    }

    public int getQuantumOfDay() {
        quantum = calendar.get(Calendar.AM_PM);
        return calendar.get(Calendar.AM_PM);
    }

    public void setQuantum(int quantum) {
        calendar.set(Calendar.AM_PM, quantum);
        this.quantum = quantum == Calendar.AM ? Calendar.AM : Calendar.PM;
        // The raw argument is used as the wheel index, so Calendar.AM (0) selects the first
        // adapter entry "AM" and Calendar.PM (1) selects "PM".
        quantums.setCurrentItem(quantum);
    }

    public void setMinute(int minute) {
        // The minute is used directly as the wheel index, matching an adapter that starts at 0.
        mins.setCurrentItem(minute);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 在onMeasure后，要刷新一次current item
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs after every measure pass, so the wheels always return to whatever the calendar
        // currently holds.
        setHourOfDay(getHourOfDay());
        setMinute(getMinute());
        setQuantum(getQuantumOfDay());
    }

    /**
     * 小时变化的监听器回调
     */
    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The calendar is changed only when isScrollingPerformed() returns false.
            if (!wheel.isScrollingPerformed()) {
                // Wheel index plus one, modulo 12. For example, index 2 gives HOUR 3, and index 11
                // (the twelfth entry) gives 12 % 12 = 0.
                calendar.set(Calendar.HOUR, (newValue + 1) % 12);
                if (onChangeListener != null) {
                    onChangeListener.onChange(getHourOfDay(), getMinute(), getQuantumOfDay());
                }
            }
        }
    };

    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheel.isScrollingPerformed()) {
                quantum = calendar.get(Calendar.AM_PM);
                calendar.set(Calendar.MINUTE, newValue);
                if (onChangeListener != null) {
                    onChangeListener.onChange(getHourOfDay(), getMinute(), getQuantumOfDay());
                }
            }
        }
    };

    private OnWheelChangedListener onQuantumsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheel.isScrollingPerformed()) {
                quantum = calendar.get(Calendar.AM_PM);
                // Index 0 maps to Calendar.AM and any other index to Calendar.PM.
                quantum = newValue == 0 ? Calendar.AM : Calendar.PM;
                calendar.set(Calendar.AM_PM, quantum);

                if (onChangeListener != null) {
                    onChangeListener.onChange(getHourOfDay(), getMinute(), getQuantumOfDay());
                }
            }
        }
    };

    /**
     * 回调接口
     *
     */
    public interface OnChangeListener {
        /**
         * The first argument is the Calendar.HOUR value (0 to 11), not a 0 to 23 hour. The third
         * is Calendar.AM or Calendar.PM.
         */
        void onChange(int hourOfDay, int minute, int quantum);
    }
}
