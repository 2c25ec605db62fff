package com.lorvoro.lib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvoro.lib.tools.Utils;

/**
 * Lies over the content of its parent and shows a blurred copy of it under a dark veil, both as
 * strong as the offset (0 = invisible, 1 = full). The blur is taken once, at the first offset above
 * 0, and kept until reset.
 */
public class BlurAndDimView extends View {
    private static final int MAX_DIM_ALPHA = 128;

    private Bitmap mBlurred;
    private float mOffset;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mBounds = new Rect();

    public BlurAndDimView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public BlurAndDimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void setOffset(float offset) {
        mOffset = offset;
        if (offset <= 0) {
            setVisibility(INVISIBLE);
            return;
        }
        if (mBlurred == null) {
            // Hidden while the parent is copied, so the copy does not contain this view.
            setVisibility(INVISIBLE);
            mBlurred = Utils.BlurBuilder.blur((View) getParent());
        }
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * Drops the kept blur; the next offset above 0 takes a new one.
     */
    public void reset() {
        mBlurred = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurred != null) {
            mBounds.set(0, 0, getWidth(), getHeight());
            mPaint.setAlpha(Math.round(255 * mOffset));
            canvas.drawBitmap(mBlurred, null, mBounds, mPaint);
        }
        canvas.drawColor(Color.argb(Math.round(MAX_DIM_ALPHA * mOffset), 0, 0, 0));
    }
}
