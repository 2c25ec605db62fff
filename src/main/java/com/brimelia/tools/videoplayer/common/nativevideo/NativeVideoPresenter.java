/*
 * Plays a video file url in a VideoView from a given root view, with a media controller whose
 * showing and hiding are told to the listener. Subclasses pass their own ids for the VideoView and
 * full screen button. A button click toggles full screen through BasePresenter, and the override
 * here keeps the playback position and state across the move.
 */
package com.brimelia.tools.videoplayer.common.nativevideo;

import android.app.Activity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BasePresenter;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

/**
 * Plays a video file url in a VideoView with a media controller. A button beside it toggles full
 * screen.
 */
public class NativeVideoPresenter extends BasePresenter {
    protected VideoView mVideoView;

    public NativeVideoPresenter(Activity activity, VideoPlayerListener listener, PlayerParameters parameters, View root, String url) {
        this(activity, listener, parameters, root, R.id.video_native, R.id.video_native_fullscreen, url);
    }

    protected NativeVideoPresenter(Activity activity, VideoPlayerListener listener, PlayerParameters parameters, View root, int videoViewId, int fullscreenButtonId, String url) {
        super(listener, parameters);

        mVideoView = root.findViewById(videoViewId);
        mVideoView.setMediaController(new MediaController(activity) {
            @Override
            public void show(int timeout) {
                // Read before super.show, so the listener hears only a change from hidden to
                // shown, not repeated shows.
                boolean wasShowing = isShowing();
                super.show(timeout);
                if (!wasShowing) mListener.onControllerVisibilityChanged(true);
            }

            @Override
            public void hide() {
                // Likewise, only a change from shown to hidden is reported.
                boolean wasShowing = isShowing();
                super.hide();
                if (wasShowing) mListener.onControllerVisibilityChanged(false);
            }
        });

        root.findViewById(fullscreenButtonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullscreen(!isFullscreen());
            }
        });

        refreshWithUrl(url);
    }

    @Override
    public void refreshWithUrl(String url) {
        mVideoView.setVideoPath(url);
        if (mParameters.isAutoPlay()) {
            mVideoView.start();
        }
    }

    @Override
    public void play() {
        mVideoView.start();
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public void release() {
        // Full screen is left first, so the player is back in its base container before playback
        // stops.
        setFullscreen(false);
        mVideoView.stopPlayback();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Moving the VideoView destroys its surface, which stops the video: it goes on from the same
     * point once moved.
     */
    @Override
    protected void setFullscreen(boolean fullscreen) {
        // Returning early also skips the seek and restart, for example when release asks to leave
        // full screen while not in it.
        if (fullscreen == isFullscreen()) return;

        // Read before the move, which stops the video; for example, at 42000 ms while playing, it
        // seeks back to 42000 and starts again.
        int position = mVideoView.getCurrentPosition();
        boolean playing = mVideoView.isPlaying();
        super.setFullscreen(fullscreen);
        mVideoView.seekTo(position);
        if (playing) {
            mVideoView.start();
        }
    }
}
