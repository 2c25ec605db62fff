package com.brimelia.tools.videoplayer.common.jwplayerclassic;

import android.app.Activity;
import android.view.View;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.Utils;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.jwplayer.JWPlayerConfig;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;
import com.brimelia.tools.videoplayer.common.nativevideo.NativeVideoPresenter;

/**
 * Plays the classic JW player's video file url in a VideoView. No ad player runs here, so a VAST
 * tag is only logged and the video plays without its ad.
 */
public class JWPlayerClassicPresenter extends NativeVideoPresenter {

    public JWPlayerClassicPresenter(Activity activity, VideoPlayerListener listener, PlayerParameters parameters, View root, String url) {
        super(activity, listener, parameters, root, R.id.video_jwplayer_classic, R.id.video_jwplayer_classic_fullscreen, url);
        if (JWPlayerConfig.get().getVastTag() != null) {
            Utils.log("JWPlayer classic: no ad player, VAST tag not played: " + JWPlayerConfig.get().getVastTag());
        }
    }
}
