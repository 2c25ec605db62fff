package com.lorvoro.lib.views.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.lorvoro.lib.R;

/**
 * A list whose rows open sideways: each row holds a back view (R.id.back, at the row's right end)
 * under a front view (R.id.front). Swiping the front to the left, or openAnimate, slides it by the
 * back view's width so the back shows; swiping right or closeAnimate slides it back.
 */
public class SwipeListView extends ListView {
    private static final long ANIMATION_TIME = 200;

    private BaseSwipeListViewListener mListener = new BaseSwipeListViewListener();
    private final SparseBooleanArray mOpened = new SparseBooleanArray();
    private final int mTouchSlop;

    private float mDownX, mDownY;
    private int mDownPosition = INVALID_POSITION;
    private View mDragRow, mDragFront;
    private float mDragStart;
    private boolean mSwiping, mScrolling;

    private final OnClickListener mFrontClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onClickFrontView(getPositionForView(v));
        }
    };

    private final OnClickListener mBackClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onClickBackView(getPositionForView(v));
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        mListener = listener;
    }

    public void openAnimate(int position) {
        slide(position, true);
    }

    public void closeAnimate(int position) {
        slide(position, false);
    }

    private void slide(final int position, final boolean open) {
        mOpened.put(position, open);
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            // Not on screen: layoutChildren places the row when it shows.
            return;
        }
        row.findViewById(R.id.front).animate()
                .translationX(open ? -getOpenOffset(row) : 0)
                .setDuration(ANIMATION_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (open) {
                            mListener.onOpened(position, false);
                        } else {
                            mListener.onClosed(position, false);
                        }
                    }
                });
    }

    /**
     * How far the front moves to open: the back view's width, or the whole row before it is measured.
     */
    private int getOpenOffset(View row) {
        int width = row.findViewById(R.id.back).getWidth();
        return width > 0 ? width : row.getWidth();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows are recycled: give each shown row its clicks and its open or closed place.
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View front = row.findViewById(R.id.front);
            front.setOnClickListener(mFrontClick);
            row.findViewById(R.id.back).setOnClickListener(mBackClick);
            if (front != mDragFront) {
                front.setTranslationX(mOpened.get(first + i) ? -getOpenOffset(row) : 0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Follows a horizontal drag on a row's front. Returns true while the list is swiping a row, the
     * event then being the list's; a drag that starts vertically is left to the list's scrolling.
     */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mScrolling = false;
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mDragRow = getChildAt(mDownPosition - getFirstVisiblePosition());
                mDragFront = (mDragRow == null) ? null : mDragRow.findViewById(R.id.front);
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDragFront == null || mScrolling) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                if (!mSwiping) {
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        mScrolling = true;
                        return false;
                    }
                    if (Math.abs(dx) <= mTouchSlop) {
                        return false;
                    }
                    mSwiping = true;
                    mDragStart = mDragFront.getTranslationX();
                    // The list stops the press or scroll it may have started.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                float x = Math.max(-getOpenOffset(mDragRow), Math.min(0, mDragStart + dx));
                mDragFront.setTranslationX(x);
                mListener.onMove(mDownPosition, x);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mDragFront = null;
                    return false;
                }
                mSwiping = false;
                // Released past half way, the row opens; otherwise it closes.
                boolean open = mDragFront.getTranslationX() < -getOpenOffset(mDragRow) / 2f;
                mDragFront = null;
                slide(mDownPosition, open);
                return true;
        }
        return false;
    }
}
