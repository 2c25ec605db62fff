/*
 * A scroll view that skips auto-scrolling to WebView or VideoView children when they take focus.
 * It also hands a downward drag to its children while scrolled to the top. mOldY carries the
 * touch-down position from ACTION_DOWN to later ACTION_MOVE events.
 */
package com.lorvoro.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.lorvoro.lib.views.quickReturn.widget.ObservableScrollView;

public class ObservableNestedScrollView extends ObservableScrollView {

    /**
     * Y of the last ACTION_DOWN, compared with each later move to tell a downward drag.
     */
    float mOldY;

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context) {
        super(context, null);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (focused instanceof WebView)
            return;
        if (focused instanceof VideoView) // or change to some parent class if you need
            return;

        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Let a downward drag pass through while the view is scrolled to the top
        boolean mayIntercept = true;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mOldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: down at y=100, move to y=140 with scrollY 0. The drag is downward at
                // the top, so mayIntercept is false and the child keeps the gesture. With scrollY
                // 50 the scroll view may intercept as usual.
                mayIntercept = !(ev.getY() > mOldY && getScrollY() == 0);
                break;
        }

        if (mayIntercept) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }
}
