/*
 * An ImageSpan from a drawable resource, baseline-aligned, that reserves mExtraPadding on each
 * side of the image. It can override the drawable's height or width. getSize widens the space the
 * text layout gives the span, and draw shifts the image by one padding so it sits between the two
 * gaps.
 */
package com.lorvoro.lib.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class PaddingableImageSpan extends ImageSpan {

    private int mExtraPadding;
    /**
     * A width or height of zero or below, as the -1 defaults, keeps the bound the drawable already
     * has.
     */
    private int mWidth;
    private int mHeight;

    public PaddingableImageSpan(final Context context, final int resourceId, final int extraPadding) {
        this(context, resourceId, extraPadding, -1, -1);
    }

    public PaddingableImageSpan(final Context context, final int resourceId, final int extraPadding, int width, int height) {
        super(context, resourceId, ALIGN_BASELINE);

        mExtraPadding = extraPadding;
        mWidth = width;
        mHeight = height;
    }

    @Override
    public Drawable getDrawable() {
        final Drawable drawable = super.getDrawable();

        // Only right and bottom are moved, so with bounds starting at 0 they act as width and
        // height. Example: bounds 0,0,48,48 with mHeight 24 become 0,0,48,24.
        if(mHeight > 0 || mWidth > 0) {
            Rect rect = drawable.getBounds();

            if(mHeight > 0)
                rect.bottom = mHeight;
            if(mWidth > 0)
                rect.right = mWidth;

            drawable.setBounds(rect);
        }

        return drawable;
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fontMetricsInt) {
        // Padding counts twice, once per side. Example: a 20px image with padding 4 takes 28px of
        // line width.
        return super.getSize(paint, text, start, end, fontMetricsInt) + (mExtraPadding * 2);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        // Shifting x by one padding puts the image in the middle of the widened slot, leaving
        // equal gaps left and right.
        super.draw(canvas, text, start, end, x + mExtraPadding, top, y, bottom, paint);
    }
}
