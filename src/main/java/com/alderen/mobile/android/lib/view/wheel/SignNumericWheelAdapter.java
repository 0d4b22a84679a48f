/*
 * Implements a WheelAdapter that reports one item with a maximum length of one.
 */
package com.alderen.mobile.android.lib.view.wheel;

public class SignNumericWheelAdapter implements WheelAdapter {

    public SignNumericWheelAdapter(int minorVal) {

    }

    @Override
    public String getItem(int index) {
        // The item text is the index itself, so getItem(0) returns "0".
        return String.valueOf(index);
    }

    @Override
    public int getItemsCount() {
        return 1;
    }

    @Override
    public int getMaximumLength() {
        return 1;
    }
}
