// Stand-in for the appyvet RangeBar widget (a library no registry serves), used with one pin: a
// line with TICK_COUNT ticks and a pin on one of them. Touching moves the pin to the nearest tick;
// each change of the pin's tick is told to the OnRangeBarChangeListener, with the first tick as
// the left end. A tick's value is its index as text.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private static final int TICK_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private OnRangeBarChangeListener mListener;
    private int mPinIndex = 0;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setSeekPinByIndex(int pinIndex) {
        if (pinIndex == mPinIndex) {
            return;
        }
        mPinIndex = pinIndex;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChangeListener(this, 0, mPinIndex, String.valueOf(0), String.valueOf(mPinIndex));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(48 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // A scrolling parent must not take the drag away from the pin.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            setSeekPinByIndex(nearestTick(event.getX()));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(tickX(0), y, tickX(TICK_COUNT - 1), y, mPaint);
        for (int i = 0; i < TICK_COUNT; i++) {
            canvas.drawCircle(tickX(i), y, 4 * mDensity, mPaint);
        }

        mPaint.setColor(Color.DKGRAY);
        canvas.drawCircle(tickX(mPinIndex), y, 10 * mDensity, mPaint);
    }

    /**
     * The ticks are spread along the width, keeping room for the pin at both ends.
     */
    private float tickX(int index) {
        float start = getPaddingLeft() + 12 * mDensity;
        float end = getWidth() - getPaddingRight() - 12 * mDensity;
        return start + (end - start) * index / (TICK_COUNT - 1);
    }

    private int nearestTick(float x) {
        int nearest = 0;
        for (int i = 1; i < TICK_COUNT; i++) {
            if (Math.abs(x - tickX(i)) < Math.abs(x - tickX(nearest))) {
                nearest = i;
            }
        }
        return nearest;
    }
}
