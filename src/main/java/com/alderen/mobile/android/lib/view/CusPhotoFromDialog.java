package com.alderen.mobile.android.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alderen.mobile.android.lib.R;

/**
 * Bottom dialog offering "take photo" or "from album": a tap dismisses it and hands the tapped button
 * to the listener.
 */
public class CusPhotoFromDialog extends Dialog implements View.OnClickListener {

    public interface PhotoFromClickListener {
        void back(View v);
    }

    private final PhotoFromClickListener listener;

    public CusPhotoFromDialog(Context context, PhotoFromClickListener listener) {
        super(context, R.style.cusDialog);
        this.listener = listener;
        setContentView(getLayoutInflater().inflate(R.layout.cus_photo_from_dialog_layout, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.cus_photo_from_dialog_layout_btn_take_photo).setOnClickListener(this);
        findViewById(R.id.cus_photo_from_dialog_layout_btn_album).setOnClickListener(this);
        measureWindow();
    }

    /**
     * Spans the window over the screen's current width at the bottom; called again after a rotation.
     */
    public void measureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(getContext().getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        listener.back(v);
    }
}
