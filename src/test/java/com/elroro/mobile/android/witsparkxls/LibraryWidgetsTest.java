/*
 * Drives the library's date and time pickers, the two-sided switch and the confirm dialog inside a
 * bare Activity, using synthetic touch events and clicks rather than setters, and checks both the
 * getters and what each listener received. Each test gets a fresh host from the @Before method.
 * show() puts a widget into that host and idles so the widget is laid out. turn() and tap() depend
 * on that layout, because they compute their touch points from the view's measured width and
 * height.
 */
package com.elroro.mobile.android.witsparkxls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderen.mobile.android.lib.view.CusDialog;
import com.alderen.mobile.android.lib.view.CusSwitch;
import com.alderen.mobile.android.lib.view.DatePicker;
import com.alderen.mobile.android.lib.view.TimePicker;
import com.alderen.mobile.android.lib.view.TimePickerPlus;
import com.alderen.mobile.android.lib.view.wheel.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The library's widgets no screen hosts, used the way a caller would. */
public class LibraryWidgetsTest extends ParkTestBase {

    /**
     * A fresh bare Activity for each test; widgets are attached to it one after another through
     * show(), each replacing the previous content.
     */
    private Activity host;

    @Before
    public void showHost() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Replaces the host's content and idles so the view is measured and laid out before any touch;
     * without this, getWidth and getHeight would be 0 and every touch would land at 0,0.
     */
    private void show(View view) {
        host.setContentView(view);
        idle();
    }

    /** A user's turn of the wheel: a slow drag by that many items (positive: to later items), a rest, and let go. */
    private static void turn(View wheel, float items) {
        // Positions are relative to the wheel. With a 300 px wheel an item is 100 px, so
        // turn(wheel, 1) moves the finger from y 150 to y 50. A smaller y drags the wheel up and
        // brings later items into view, which is why the offsets below are subtracted.
        float itemHeight = wheel.getHeight() / 3f; // the pickers show three items
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves spaced 50 ms apart keep the drag slow; step i is i tenths of the way, so the
        // tenth step ends exactly items * itemHeight from the start.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x,
                    y - items * itemHeight * i / 10, 0));
        }
        // A last move and the release both come 1.5 s after the tenth step and at the same spot,
        // so the finger has rested and the lift carries no speed that could fling the wheel
        // further.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, action, x, y - items * itemHeight, 0));
        }
        // One second of main-looper time lets the wheel finish settling on a whole item; the
        // fractional turns below, such as 9.3 or -14.4, rely on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirms the turn has fully ended, so the picker's value read next is settled.
        assertFalse(((WheelView) wheel).isScrollingPerformed());
    }

    @Test
    public void pickADateAndTimesByTurningTheWheels() {
        DatePicker date = new DatePicker(host);
        date.getCalendar().set(2024, Calendar.MARCH, 15);
        final List<Integer> changed = new ArrayList<Integer>();
        date.setOnChangeListener(new DatePicker.OnChangeListener() {
            @Override
            public void onChange(int year, int month, int day, int dayOfWeek) {
                // Cleared before each add, so the list holds only the last callback's four values
                // rather than a history.
                changed.clear();
                changed.addAll(Arrays.asList(year, month, day, dayOfWeek));
            }
        });
        show(date);
        // The month is reported 1-based: Calendar.MARCH is set, but 3 is read back.
        assertEquals(Arrays.asList(2024, 3, 15), Arrays.asList(date.getYear(), date.getMonth(), date.getDay()));
        turn(date.getChildAt(0), 1);    // 2025
        turn(date.getChildAt(1), -1);   // 02
        // The 0.4 remainder of an item settles back, leaving 14 items: day 15 becomes day 1.
        turn(date.getChildAt(2), -14.4f); // 01
        assertEquals(Arrays.asList(2025, 2, 1), Arrays.asList(date.getYear(), date.getMonth(), date.getDay()));
        // 1 February 2025 is a Saturday; the callback passes the Calendar day-of-week constant
        // alongside the 1-based month.
        assertEquals(Arrays.asList(2025, 2, 1, Calendar.SATURDAY), changed);
        assertEquals("Saturday", DatePicker.getDayOfWeekCN(date.getDayOfWeek()));
        assertEquals(1, date.getCalendar().get(Calendar.DAY_OF_MONTH));
        turn(date.getChildAt(1), -1);   // 01
        turn(date.getChildAt(2), -1);   // 31, round the cyclic wheel
        assertEquals(Arrays.asList(2025, 1, 31), Arrays.asList(date.getYear(), date.getMonth(), date.getDay()));

        TimePicker time = new TimePicker(host);
        final int[] picked = new int[2];
        time.setOnChangeListener(new TimePicker.OnChangeListener() {
            @Override
            public void onChange(int hour, int minute) {
                picked[0] = hour;
                picked[1] = minute;
            }
        });
        show(time);
        // Hour first, minute second: picked must hold both values after the listener's last call.
        turn(time.getChildAt(0), 9.3f);  // 09
        turn(time.getChildAt(1), -1);    // 59, round the cyclic wheel
        assertEquals(9, time.getHourOfDay());
        assertEquals(59, time.getMinute());
        assertEquals("[9, 59]", Arrays.toString(picked));

        // hours 1-12, minutes, AM/PM on one Calendar: 22:30 is shown as 10, 30, PM
        TimePickerPlus plus = new TimePickerPlus(host);
        plus.getCalendar().set(Calendar.HOUR_OF_DAY, 22);
        plus.getCalendar().set(Calendar.MINUTE, 30);
        show(plus);
        plus.requestLayout(); // another layout pass changes nothing
        idle();
        assertEquals(Arrays.asList(10, 30, Calendar.PM),
                Arrays.asList(plus.getHourOfDay(), plus.getMinute(), plus.getQuantumOfDay()));
        turn(plus.getChildAt(0), 2);     // 12 PM: noon
        assertEquals(12, plus.getCalendar().get(Calendar.HOUR_OF_DAY));
        // With the hour wheel on 12, switching to AM gives hour of day 0, and getHourOfDay then
        // reports 0, not 12.
        turn(plus.getChildAt(2), -1);    // AM: 12 AM is midnight
        turn(plus.getChildAt(1), -5);    // 25
        assertEquals(0, plus.getCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(Arrays.asList(0, 25, Calendar.AM),
                Arrays.asList(plus.getHourOfDay(), plus.getMinute(), plus.getQuantumOfDay()));
    }

    @Test
    public void theSwitchAndTheDialogAnswerTheirListeners() {
        // The two labels come from string resources named in a built attribute set, the way a
        // layout file would pass them.
        CusSwitch sw = new CusSwitch(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cswitch_left_text, "@string/switch_off")
                .addAttribute(R.attr.cswitch_right_text, "@string/switch_on").build());
        LinearLayout root = new LinearLayout(host);
        root.addView(sw);
        show(root);
        assertEquals(Arrays.asList("关", "开"), texts(sw));
        // The listener reports 0 when the switch turns on and 1 when it turns off, as the
        // assertion below shows.
        final List<Integer> states = new ArrayList<Integer>();
        sw.setSwitchListener(new CusSwitch.SwitchListener() {
            @Override
            public void back(View v, int switchState) {
                states.add(switchState);
            }
        });
        // Tap positions are fractions of the laid-out width: 0.8 lands in the right half, which
        // turns the switch on, and 0.2 in the left half, which turns it off.
        tap(sw, sw.getWidth() * 0.8f);
        assertTrue(sw.getSwitchState());
        assertTrue(sw.findViewById(R.id.cus_switch_layout_iv_right_slip).isShown());
        tap(sw, sw.getWidth() * 0.2f);
        assertFalse(sw.getSwitchState());
        assertTrue(sw.findViewById(R.id.cus_switch_layout_iv_left_slip).isShown());
        assertEquals(Arrays.asList(0, 1), states); // on, then off
        // a drag to the right shows the switch on while the finger is still down
        long now = SystemClock.uptimeMillis();
        // No ACTION_UP is sent, so these checks see the state while the finger is still down; the
        // listener has already fired for the move from 20% to 60% of the width.
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sw.getWidth() * 0.2f, 5, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, sw.getWidth() * 0.6f, 5, 0));
        assertTrue(sw.findViewById(R.id.cus_switch_layout_iv_right_slip).isShown());
        assertEquals(Arrays.asList(0, 1, 0), states);

        CusDialog dialog = new CusDialog(host);
        final List<View> clicked = new ArrayList<View>();
        dialog.setCusDialogClickListener(new CusDialog.CusDialogClickListener() {
            @Override
            public void back(View v) {
                clicked.add(v);
            }
        });
        // The texts are set after show(), and idle() lets them reach the views before they are
        // read.
        dialog.show();
        dialog.setBtnText("确定删除吗？", "删除", "取消");
        idle();
        assertEquals("确定删除吗？", dialog.getContent().getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.cus_dialog_layout_btn_yes)).getText().toString());
        // The yes button both dismisses the dialog and hands itself to the listener, which records
        // that exact view.
        dialog.getYesBtn().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(dialog.getYesBtn()), clicked);
    }

    /**
     * A press and a release at the same x, 100 ms apart and 5 px from the top, with no move in
     * between.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, 5, 0));
    }
}
