package com.brimelia.tools.videoplayer.common.listeners;

import android.view.ViewGroup;

/**
 * Given by VideoPlayer to its player fragments: moves the player between its base container and
 * the full screen container, and passes size and controller changes on.
 */
public interface VideoPlayerListener {
    void removeBaseContainer();

    void addToBaseContainer();

    void addToFullscreenContainer();

    boolean hasCustomFullscreenContainer();

    ViewGroup getFullscreenContainer();

    void onSizeChanged(boolean fullscreen);

    void onControllerVisibilityChanged(boolean shown);
}
