/*
 * Turns a Dailymotion video id into its embed page url and plays that page through
 * WebviewPresenter.
 */
package com.brimelia.tools.videoplayer.common.dailymotion;

import android.app.Activity;
import android.view.View;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;
import com.brimelia.tools.videoplayer.common.webview.WebviewPresenter;

/**
 * Plays a Dailymotion video, given by its id, in the Dailymotion embed page.
 */
public class DailymotionPresenter extends WebviewPresenter {
    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/";

    public DailymotionPresenter(Activity activity, VideoPlayerListener listener, PlayerParameters parameters, View root, String videoId) {
        super(listener, parameters, root, R.id.video_dailymotion, videoId);
    }

    @Override
    public void refreshWithUrl(String videoId) {
        // The superclass constructor's refreshWithUrl call dispatches here too, so the id given at
        // construction is already prefixed; EMBED_URL is a compile-time constant, so it is set by
        // then.
        super.refreshWithUrl(EMBED_URL + videoId);
    }

    public boolean handleBackPressed() {
        // Goes to WebviewPresenter's onBackPressed, which leaves the page's full screen video if
        // one is showing.
        return onBackPressed();
    }
}
