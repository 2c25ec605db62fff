/*
 * One-shot global layout listener that copies the root view's laid-out height onto the touch view,
 * so the touch area spans the whole row.
 */
package com.lorvoro.lib.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TouchHeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final BaseListAdapter adapter;
    final View rootView;
    final View touchView;

    TouchHeightSyncListener(BaseListAdapter adapter, View root, View touch) {
        this.adapter = adapter;
        this.rootView = root;
        this.touchView = touch;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the copy happens once; later layouts don't resize the touch view.
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams lp = touchView.getLayoutParams();
        // The height is read after a layout pass, when getHeight holds the measured value.
        lp.height = rootView.getHeight();

        touchView.setLayoutParams(lp);
    }
}
