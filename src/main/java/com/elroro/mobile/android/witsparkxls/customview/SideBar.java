/*
 * Draws the 27 characters of LETTERS in rows of equal height and colours the chosen row blue.
 * onTouchEvent maps the touch's y to a row. On a new valid row it stores the row in mChoose,
 * reports the letter and shows it in the TextView. Lifting or cancelling clears the choice and
 * hides the TextView. Every event ends with a redraw.
 */
package com.elroro.mobile.android.witsparkxls.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * The A–Z (and #) index beside a sorted list. Touching or sliding over a letter reports it and
 * shows it large in the given TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /**
     * -1 means no letter is chosen, so no row is drawn blue.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** The TextView that shows the touched letter. */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.blue : R.color.common_gray_title_color));
            // Each baseline sits at its row's bottom minus the descent. In a 540-pixel view each
            // row is 20 pixels tall, so row 0's text ends at 20 minus the descent.
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * (i + 1) - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            // A y of 270 in a 540-pixel view gives 270/540 × 27 = 13.5, truncated to 13, which is
            // the letter N.
            int index = (int) (event.getY() / getHeight() * LETTERS.length());
            // Indexes outside 0..26, from a finger dragged past the bottom or well above the top,
            // are ignored. Staying on the same letter doesn't report it again.
            if (index != mChoose && index >= 0 && index < LETTERS.length()) {
                mChoose = index;
                String letter = LETTERS.substring(index, index + 1);
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(letter);
                }
                if (mTextView != null) {
                    mTextView.setText(letter);
                    mTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Returning true keeps this view receiving the move and up events that follow the down.
        return true;
    }
}
