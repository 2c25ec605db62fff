/*
 * An EasyRecyclerView that slides a separate returning view away as the list scrolls on, and back
 * when the scroll reverses. The view lives in a FrameLayout and is pinned to its top or bottom.
 * setReturningView stores the view, reads its gravity, measures its height and registers one
 * scroll listener. That listener adds up scroll deltas and runs a three-state machine that sets
 * the view's translationY. mState, mMinRawY and the listener's running offset carry over between
 * scroll callbacks.
 */
package com.lorvoro.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

public class QuickReturnRecyclerView extends EasyRecyclerView {

    /**
     * ONSCREEN means the view follows the scroll until fully hidden. OFFSCREEN means it is hidden
     * and the extreme offset is tracked. RETURNING means it slides back after the scroll reverses.
     */
    private static final int STATE_ONSCREEN = 0;

    private static final int STATE_OFFSCREEN = 1;

    private static final int STATE_RETURNING = 2;

    private View mReturningView;

    private int mReturningViewHeight;

    /**
     * For BOTTOM gravity this holds the largest offset seen while hidden; for TOP, the smallest.
     * RETURNING measures how far the view has come back from it.
     */
    private int mMinRawY = 0;

    private int mState = STATE_ONSCREEN;

    /**
     * Only BOTTOM and TOP are handled. With any other gravity the offset stops changing and the
     * view never moves.
     */
    private int mGravity = Gravity.BOTTOM;

    private final RecyclerScrollListener mScrollListener = new RecyclerScrollListener();

    private class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Running sum of dy, negated for TOP so the translation turns negative and moves a top
         * view upward. It is not reset when another returning view is set.
         */
        private int mScrolledY;

        public RecyclerScrollListener() {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if (mGravity == Gravity.BOTTOM) {
                mScrolledY += dy;
            } else if (mGravity == Gravity.TOP) {
                mScrolledY -= dy;
            }

            // The offset keeps adding up before any view is set, so it stays in step with the list
            // position.
            if (mReturningView == null) {
                return;
            }

            int rawY = mScrolledY;
            int translationY = 0;

            switch (mState) {
                // translationY = rawY keeps the view well past its own height. Scrolling further
                // raises the extreme, and any reversal switches to RETURNING, which applies from
                // the next callback.
                case STATE_OFFSCREEN:
                    if (mGravity == Gravity.BOTTOM) {
                        if (rawY >= mMinRawY) {
                            mMinRawY = rawY;
                        } else {
                            mState = STATE_RETURNING;
                        }
                    } else if (mGravity == Gravity.TOP) {
                        if (rawY <= mMinRawY) {
                            mMinRawY = rawY;
                        } else {
                            mState = STATE_RETURNING;
                        }
                    }
                    translationY = rawY;
                    break;

                // Example, BOTTOM with height 100: offset 60 moves the view down 60. Offset 120 is
                // past the height, so the state becomes OFFSCREEN with mMinRawY 120.
                case STATE_ONSCREEN:
                    if (mGravity == Gravity.BOTTOM) {
                        if (rawY > mReturningViewHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                    } else if (mGravity == Gravity.TOP) {
                        if (rawY < -mReturningViewHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                    }
                    translationY = rawY;
                    break;

                case STATE_RETURNING:
                    if (mGravity == Gravity.BOTTOM) {
                        // Example: height 100 and mMinRawY 500. rawY 450 gives 50, so the view is
                        // half back. rawY 380 gives -20, clamped to 0 with mMinRawY reset to 480,
                        // so the next forward scroll starts hiding it at once.
                        translationY = (rawY - mMinRawY) + mReturningViewHeight;
                        if (translationY < 0) {
                            translationY = 0;
                            mMinRawY = rawY + mReturningViewHeight;
                        }

                        // Back at the list start, the view is put fully on screen whatever the
                        // other values say.
                        if (rawY == 0) {
                            mState = STATE_ONSCREEN;
                            translationY = 0;
                        }

                        // Example: mMinRawY 480 and rawY 600 give 220, which is past 100, so the
                        // state becomes OFFSCREEN with mMinRawY 600. The 220 translation is still
                        // applied this time.
                        if (translationY > mReturningViewHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }


                    } else if (mGravity == Gravity.TOP) {
                        // Mirror of the BOTTOM case with negative values. Example: height 100,
                        // mMinRawY -500, rawY -450 give 500-450-100 = -50, so the view is half
                        // back.
                        translationY = (Math.abs(mMinRawY) + rawY) - mReturningViewHeight;
                        if (translationY > 0) {
                            translationY = 0;
                            mMinRawY = rawY - mReturningViewHeight;
                        }

                        if (rawY == 0) {
                            mState = STATE_ONSCREEN;
                            translationY = 0;
                        }

                        if (translationY < -mReturningViewHeight) {
                            mState = STATE_OFFSCREEN;
                            mMinRawY = rawY;
                        }
                    }
                    break;
                default:
                    break;
            }

            mReturningView.setTranslationY(translationY);
        }

    }

    public QuickReturnRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public QuickReturnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickReturnRecyclerView(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    /**
     * The view must be inside a FrameLayout, since its gravity picks the direction. Its height is
     * measured once here, so later size changes are not seen.
     */
    public void setReturningView(View returningView) {
        mReturningView = returningView;

        try {
            // The gravity is read from the FrameLayout params. Any other params type is rethrown
            // as a RuntimeException, and a view with no params yet keeps the current gravity.
            FrameLayout.LayoutParams returningViewLayoutParams = (FrameLayout.LayoutParams) mReturningView.getLayoutParams();
            if (returningViewLayoutParams != null)
                mGravity = returningViewLayoutParams.gravity;
        } catch (ClassCastException e) {
            throw new RuntimeException("The return view need to be put in a FrameLayout");
        }

        measureView(mReturningView);
        mReturningViewHeight = mReturningView.getMeasuredHeight();

        // One listener serves every returning view, so a swap does not add another.
        getRecyclerView().removeOnScrollListener(mScrollListener);
        addOnScrollListener(mScrollListener);
    }

    /**
     * A positive pixel height is measured exactly; match_parent or wrap_content is measured
     * unspecified so the view reports its natural height. Example: height 56 gives a measured
     * height of 56. A view without params is treated as full width and content height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams frameLayoutParams = view.getLayoutParams();
        if (frameLayoutParams == null) {
            frameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int itemWidth = ViewGroup.getChildMeasureSpec(0, 0, frameLayoutParams.width);
        final int vSpace = frameLayoutParams.height;
        int itemHeight;

        if (vSpace > 0) {
            itemHeight = MeasureSpec.makeMeasureSpec(vSpace, MeasureSpec.EXACTLY);
        } else {
            itemHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        view.measure(itemWidth, itemHeight);
    }
}
