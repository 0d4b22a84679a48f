/*
 * A two-sided on/off switch made of a background view, two labels and one slider image per side.
 * It is inflated from a layout and driven by its own touch handler. Touch events set switchState:
 * a move picks the side by drag direction relative to the down point, and the release picks it by
 * which half of the view the finger lifts in. draw() applies the state by swapping the background
 * shape and showing the slider on the matching side, and it reports the state to the
 * SwitchListener; it skips both while isSlipping is set. setSwitchState goes through the same
 * draw(), so changes made in code also reach the listener.
 */
package com.alderen.mobile.android.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderen.mobile.android.lib.R;

public class CusSwitch extends RelativeLayout implements View.OnTouchListener
{

    private TextView tvLeft;

    private TextView tvRight;

    private ImageView ivLeftSlip;

    private ImageView ivRightSlip;

    /**
     * Set from ACTION_DOWN until the first move or the release; while it is set, draw() only
     * invalidates.
     */
    private boolean isSlipping = false;

    private View vbg;

    private Rect rect;

    /**
     * Off is 1 and on is 0; the listener receives these raw ints, so 0 means on.
     */
    final int offState = 1;

    final int onState = 0;

    /**
     * Starts off, but the constructor never calls draw(), so the views show the layout's defaults
     * until the first draw.
     */
    private int switchState = offState;

    /**
     * X of the down point, fixed for the whole gesture; each move is compared with it, not with
     * the previous move.
     */
    private float previousX;

    private float currentX;

    public interface SwitchListener
    {

        void back(View v, int switchState);
    }

    private SwitchListener listener;

    public CusSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_switch_layout, this);
        vbg = findViewById(R.id.cus_switch_layout_rl_parent);
        tvLeft = (TextView)findViewById(R.id.cus_switch_layout_tv_left);
        tvRight = (TextView)findViewById(R.id.cus_switch_layout_tv_right);

        ivLeftSlip = (ImageView)findViewById(R.id.cus_switch_layout_iv_left_slip);
        ivRightSlip = (ImageView)findViewById(R.id.cus_switch_layout_iv_right_slip);

        // Label texts come from optional styleable attributes; -1 means the attribute is absent,
        // and then the layout's text stays.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CusSwitch_Attr);
        int l = a.getResourceId(R.styleable.CusSwitch_Attr_cswitch_left_text, -1);
        int r = a.getResourceId(R.styleable.CusSwitch_Attr_cswitch_right_text, -1);
        if (l != -1)
        {
            tvLeft.setText(l);
        }
        if (r != -1)
        {
            tvRight.setText(r);
        }
        a.recycle();
        // The view is its own touch listener, so every gesture on it goes through onTouch.
        setOnTouchListener(this);

    }

    public boolean getSwitchState()
    {
        return switchState == onState;
    }

    public void setSwitchState(boolean b)
    {
        // Always calls draw(), so the listener fires even when the state does not change.
        switchState = (b ? onState : offState);
        draw();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // A down past the right or bottom edge returns false, so the view receives no further
            // events from that gesture.
            if (event.getX() > getMeasuredWidth() || event.getY() > getMeasuredHeight())
            {
                return false;
            }
            isSlipping = true;
            previousX = event.getX();
            currentX = previousX;
            break;
        case MotionEvent.ACTION_MOVE:
            currentX = event.getX();
            // Each move clears isSlipping so the change is drawn. Moving left of the down point
            // turns the switch off, moving right turns it on (as a release on that side does), and
            // an equal X changes nothing.
            isSlipping = false;
            if (previousX > currentX)
            {
                switchState = offState;
                draw();
            }
            else if (previousX < currentX)
            {
                switchState = onState;
                draw();
            }
            break;
        case MotionEvent.ACTION_UP:
            isSlipping = false;
            // Kept so the redraw and the listener call happen only when the release flips the
            // state.
            int previousState = switchState;
            // Example: with a width of 200 the center is 100; lifting at x 100 turns the switch
            // off, and lifting at x 150 turns it on.
            int centerX = getMeasuredWidth() / 2;
            if (event.getX() <= centerX)
            {
                switchState = offState;
            }
            else if (event.getX() >= centerX)
            {
                switchState = onState;
            }
            if (previousState != switchState)
            {
                draw();
            }
            break;
        }
        // Every action except an out-of-bounds down is consumed, including ones that fall through
        // the switch.
        return true;
    }

    public void draw()
    {
        if (!isSlipping)
        {
            if (listener != null)
            {
                // The listener is told before the background and sliders change.
                listener.back(this, switchState);
            }
            switch (switchState)
            {
            case offState:
                vbg.setBackgroundResource(R.drawable.cus_switch_left_shape);
                ivLeftSlip.setVisibility(View.VISIBLE);
                ivRightSlip.setVisibility(View.INVISIBLE);
                break;
            case onState:
                vbg.setBackgroundResource(R.drawable.cus_switch_right_shape);
                ivLeftSlip.setVisibility(View.INVISIBLE);
                ivRightSlip.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Runs on every call, even while isSlipping suppresses the state update.
        invalidate();
    }

    public void setSwitchListener(SwitchListener listener)
    {
        this.listener = listener;
    }

}
