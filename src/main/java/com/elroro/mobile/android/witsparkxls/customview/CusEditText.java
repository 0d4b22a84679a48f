package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the repair form; a plain EditText.
 */
public class CusEditText extends EditText {

    public CusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
