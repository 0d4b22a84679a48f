/*
 * Wraps a radio-group layout in a popup window that sizes to its content and accepts outside
 * touches, and forwards selection changes to a listener supplied by the caller.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.elroro.mobile.android.witsparkxls.R;

public class HomeParkWindow extends PopupWindow {

    private Context mContext;

    private RadioGroup radioGroup;

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Also attaches the listener to the group at once, since the group already exists after
     * construction.
     */
    public void setOnCheckedChangeListener( RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
        if(radioGroup!=null) {
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    public HomeParkWindow(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_park_window_layout, null);
        setContentView(view);
        radioGroup  = (RadioGroup) view.findViewById(R.id.home_park_window_layout_radiogroup);
        // The field is still null during construction, so a listener reaches the group only
        // through setOnCheckedChangeListener.
        radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay();
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Background for the popup; setOutsideTouchable below lets touches outside the window be
        // delivered to it.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_park_bg_shape));
        setOutsideTouchable(true);
    }

    public void setCheckedId(int id) {
        if(radioGroup!=null){
            // check fires the group's listener when the checked id changes.
            radioGroup.check(id);
        }
    }
}
