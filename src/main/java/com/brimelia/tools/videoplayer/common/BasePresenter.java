package com.brimelia.tools.videoplayer.common;

import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

/**
 * One presenter drives the player view of one fragment. Full screen moves the VideoPlayer's whole
 * base container, through the listener, into the full screen container and back.
 */
public abstract class BasePresenter {
    protected VideoPlayerListener mListener;
    protected PlayerParameters mParameters;
    private boolean mFullscreen;

    protected BasePresenter(VideoPlayerListener listener, PlayerParameters parameters) {
        mListener = listener;
        mParameters = parameters;
    }

    public abstract void refreshWithUrl(String url);

    public abstract void play();

    public abstract void pause();

    public abstract void release();

    public abstract boolean isPlaying();

    /**
     * Leaves full screen if the player is in it; returns whether it did.
     */
    public boolean onBackPressed() {
        if (!mFullscreen) return false;

        setFullscreen(false);
        return true;
    }

    protected boolean isFullscreen() {
        return mFullscreen;
    }

    protected void setFullscreen(boolean fullscreen) {
        if (fullscreen == mFullscreen) return;

        mFullscreen = fullscreen;
        mListener.removeBaseContainer();
        if (fullscreen) {
            mListener.addToFullscreenContainer();
        } else {
            mListener.addToBaseContainer();
        }
        mListener.onSizeChanged(fullscreen);
    }
}
