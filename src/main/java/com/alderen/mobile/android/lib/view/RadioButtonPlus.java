package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The radio button of the bottom tab bar and the sex dialog.
 */
public class RadioButtonPlus extends RadioButton {

    public RadioButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
