package com.brimelia.tools.videoplayer.common.listeners;

/**
 * Told by the YouTube player when its video starts or stops playing and when it ends.
 */
public interface YouTubeListener {
    void onStateChanged(boolean playing);

    void onVideoEnded();
}
