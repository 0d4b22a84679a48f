/*
 * Builds a settings row with a titled, icon-bearing label and a switch, configured from XML
 * attributes, and lets callers set the switch state and watch its changes.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alderen.mobile.android.lib.view.CusTextView;
import com.elroro.mobile.android.witsparkxls.R;

/**
 * 带标题和开关的设置项view
 */
public class HomeConfiguraionView extends FrameLayout {

    private CusTextView tvTitle;
    /**
     * 开关
     */
    private SwitchCompat mSwitch;

    public HomeConfiguraionView(Context context) {
        this(context, null);
    }

    public HomeConfiguraionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_configuration_view_layout, this);
        // Index 0 is the title and index 1 the left icon, following the order of the
        // HomeConfiguraionView styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeConfiguraionView);
        tvTitle = (CusTextView) findViewById(R.id.home_configuration_view_layout_tv_title);
        mSwitch = (SwitchCompat) findViewById(R.id.home_configuration_view_layout_switch);
        tvTitle.setText(a.getResourceId(0, R.string.empty));
        // The icon has to be given in XML, since the default 0 names no drawable resource.
        int leftImg = a.getResourceId(1, 0);
        a.recycle();
        tvTitle.setLeftDrawable(getResources().getDrawable(leftImg));
    }

    public void setOnCheckedChangeListener(int tag, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // The tag, boxed as an Integer, lets one listener shared by several rows tell their
        // switches apart through getTag.
        mSwitch.setTag(tag);
        mSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setChecked(boolean checked) {
        // Like any CompoundButton, the switch calls a registered listener when the state actually
        // changes.
        mSwitch.setChecked(checked);
    }
}
