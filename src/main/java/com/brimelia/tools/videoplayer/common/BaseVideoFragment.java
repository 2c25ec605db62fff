package com.brimelia.tools.videoplayer.common;

import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

/**
 * What VideoPlayer asks of a player fragment, whether it is an AndroidX or a platform fragment.
 */
public interface BaseVideoFragment {

    enum Type {
        DAILYMOTION, YOUTUBE, JWPLAYER, JWPLAYERCLASSIC, NATIVE, WEBVIEW
    }

    Type getType();

    /**
     * Called before the fragment is committed, so the presenter built with its view gets both.
     */
    void setup(VideoPlayerListener listener, PlayerParameters parameters);

    void refreshWithUrl(String url);

    void play();

    void pause();

    void release();

    boolean isPlaying();

    /**
     * Returns true when the player used the back press, for example to leave full screen.
     */
    boolean onBackPressed();
}
