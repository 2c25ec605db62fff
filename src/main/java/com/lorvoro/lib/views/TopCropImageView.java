/*
 * An ImageView that scales its drawable evenly until it covers the padded area, anchored at the
 * top-left. The matrix only scales and never translates, so overflow is cropped at the right or
 * bottom. The scale is recomputed when the frame changes and again after layout.
 */
package com.lorvoro.lib.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // This runs before super stores the new bounds, so getWidth still gives the old size here.
        // The call in onLayout repeats the work with the final size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void init() {
        // MATRIX makes ImageView draw with the image matrix that recomputeImgMatrix sets.
        setScaleType(ScaleType.MATRIX);
    }

    private void recomputeImgMatrix() {
        final Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        final Matrix matrix = getImageMatrix();
        final float scale;
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();

        // Cross-multiplying compares aspect ratios without dividing. Example: a 200x100 drawable
        // in a 100x100 view is wider, so it scales by height to 1.0 and the right 100px is
        // cropped. A 100x200 drawable scales by width and loses its bottom, keeping the top.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }

        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
