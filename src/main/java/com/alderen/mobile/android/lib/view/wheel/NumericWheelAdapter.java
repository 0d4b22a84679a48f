/*
 * Chooses its source by whether items is set: the array constructor leaves the range fields at 0,
 * and the range constructors leave items null.
 */
package com.alderen.mobile.android.lib.view.wheel;

/**
 * Numbers from min to max (each shown through format when one is given), or a fixed list of texts.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    private String[] items;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public NumericWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes give null rather than throwing.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (items != null) {
            return items[index];
        }
        // For min 1, format "%02d" and index 4, this gives "05".
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1 to 12 gives 12 items.
        return items != null ? items.length : maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Scans every item's text; the range 1 to 12 without a format gives 2.
        int max = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            max = Math.max(max, getItem(i).length());
        }
        return max;
    }
}
