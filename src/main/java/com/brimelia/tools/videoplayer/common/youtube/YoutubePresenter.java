package com.brimelia.tools.videoplayer.common.youtube;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;
import com.brimelia.tools.videoplayer.common.listeners.YouTubeListener;
import com.brimelia.tools.videoplayer.common.webview.WebviewPresenter;

/**
 * Plays a YouTube embed url (see getEmbedUrl) in a WebView.
 */
public class YoutubePresenter extends WebviewPresenter {
    private static final String EMBED_URL = "https://www.youtube.com/embed/";

    private YouTubeListener mYouTubeListener;

    /**
     * The embed page needs neither an API key nor a fragment manager: both are unused.
     */
    public YoutubePresenter(Activity activity, FragmentManager fragmentManager, String apiKey, VideoPlayerListener listener, PlayerParameters parameters, View root, String url) {
        super(listener, parameters, root, R.id.video_youtube, url);
    }

    /**
     * The playlist id may be null; with one, the playlist goes on after the video.
     */
    public static String getEmbedUrl(String videoId, String playlistId) {
        return EMBED_URL + videoId + (playlistId == null ? "" : "?list=" + playlistId);
    }

    public void setYouTubeListener(YouTubeListener youTubeListener) {
        mYouTubeListener = youTubeListener;
    }

    @Override
    protected void onPlayingChanged(boolean playing) {
        if (mYouTubeListener != null) {
            mYouTubeListener.onStateChanged(playing);
        }
    }

    @Override
    protected void onEnded() {
        if (mYouTubeListener != null) {
            mYouTubeListener.onVideoEnded();
        }
    }
}
