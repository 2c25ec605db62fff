package com.lorvoro.lib.views.quickReturn.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A NestedScrollView that also tells any number of callbacks when it scrolls, beside the one
 * OnScrollChangeListener it allows (see QuickReturnAttacher).
 */
public class ObservableScrollView extends NestedScrollView {

    public interface Callbacks {
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    private final List<Callbacks> mCallbacks = new ArrayList<>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallbacks(Callbacks callbacks) {
        mCallbacks.add(callbacks);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super also calls the OnScrollChangeListener.
        super.onScrollChanged(l, t, oldl, oldt);
        for (Callbacks callbacks : mCallbacks) {
            callbacks.onScrollChanged(t, oldt);
        }
    }
}
