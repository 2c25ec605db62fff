/*
 * A ViewPager whose paging can be switched off at runtime and which leaves horizontal swipes to
 * nested horizontally scrolling children. The touch methods check mIsPagingEnabled and, once the
 * pager takes a gesture, stop the parent from taking it back. canScroll decides whether a child
 * gets the swipe instead of the pager.
 */
package com.lorvoro.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

public class HscrollViewPager extends ViewPager {
    public static final String LOG_TAG = HscrollViewPager.class.getSimpleName();

    /**
     * Starts false, so in the layout editor (where the constructor returns early) paging stays
     * off. When false, both touch methods return false and the pager neither intercepts nor
     * consumes touches.
     */
    private boolean mIsPagingEnabled;

    public HscrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;

        this.mIsPagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.mIsPagingEnabled) {
            boolean finalRes = super.onInterceptTouchEvent(event);
            // After the pager claims the gesture, the parent is asked not to intercept, so an
            // enclosing scroller cannot take over the rest of the drag.
            if (finalRes) getParent().requestDisallowInterceptTouchEvent(true);
            return finalRes;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mIsPagingEnabled) {
            boolean finalRes = super.onTouchEvent(event);
            if (finalRes) getParent().requestDisallowInterceptTouchEvent(true);
            return finalRes;
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.mIsPagingEnabled = enabled;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true for a nested Gallery, ViewPager or HorizontalScrollView makes ViewPager
        // treat the child as able to scroll by dx, so the child keeps the swipe. The v != this
        // test keeps the pager's own paging, because ViewPager checks itself through this method
        // too.
        if (v != this && (v instanceof Gallery || v instanceof ViewPager || v instanceof HorizontalScrollView)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
