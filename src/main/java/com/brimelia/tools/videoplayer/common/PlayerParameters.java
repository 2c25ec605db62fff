package com.brimelia.tools.videoplayer.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.brimelia.tools.videoplayer.R;

/**
 * The VideoPlayer view's attributes. A null AttributeSet gives the defaults.
 */
public class PlayerParameters {
    private boolean mAutoPlay;

    public PlayerParameters(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayer);
        mAutoPlay = a.getBoolean(R.styleable.VideoPlayer_autoPlay, false);
        a.recycle();
    }

    /**
     * Whether a player starts its video as soon as it is loaded.
     */
    public boolean isAutoPlay() {
        return mAutoPlay;
    }
}
