package com.lorvoro.lib.views.quickReturn;

import android.view.View;
import android.view.ViewGroup;

import com.lorvoro.lib.views.quickReturn.widget.ObservableScrollView;

/**
 * Makes a target view slide out of sight while a scroll view scrolls down, and slide back as soon
 * as it scrolls up. It listens through the scroll view's callbacks, so the scroll view keeps its
 * own OnScrollChangeListener.
 */
public class QuickReturnAttacher {
    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    private final ObservableScrollView mScrollView;

    private QuickReturnAttacher(ObservableScrollView scrollView) {
        mScrollView = scrollView;
    }

    public static QuickReturnAttacher forView(ViewGroup scrollView) {
        return new QuickReturnAttacher((ObservableScrollView) scrollView);
    }

    /**
     * position: POSITION_BOTTOM slides the target down, POSITION_TOP slides it up.
     */
    public void addTargetView(final View target, final int position) {
        mScrollView.addCallbacks(new ObservableScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                // The target moves by what was scrolled, between fully shown (0) and fully hidden
                // (its height).
                int dy = scrollY - oldScrollY;
                int height = target.getHeight();
                if (position == POSITION_BOTTOM) {
                    target.setTranslationY(Math.max(0, Math.min(height, target.getTranslationY() + dy)));
                } else {
                    target.setTranslationY(Math.max(-height, Math.min(0, target.getTranslationY() - dy)));
                }
            }
        });
    }
}
