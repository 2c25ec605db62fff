/*
 * Shows a YouTube player in a platform fragment: newInstance stores an API key and a url in the
 * arguments, onCreate reads the key, and onCreateView builds a YoutubePresenter on the inflated
 * layout and hands it the YouTube listener held here. That listener gets the presenter's play
 * state and end of video.
 */
package com.brimelia.tools.videoplayer.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.listeners.YouTubeListener;
import com.brimelia.tools.videoplayer.common.youtube.YoutubePresenter;

public class YoutubeNormalFragment extends BaseNormalVideoFragment {

    protected static final String ARG_APIKEY = "arg_apikey";
    protected String mApiKey;
    private YouTubeListener mYouTubelistener;

    public static YoutubeNormalFragment newInstance(String apikey, String url) {
        YoutubeNormalFragment fragment = new YoutubeNormalFragment();

        Bundle args = new Bundle();
        args.putString(ARG_APIKEY, apikey);
        args.putString("arg_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key gives an empty string; the presenter it reaches does not use the key.
        mApiKey = getArguments().getString(ARG_APIKEY, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_youtube, container, false);
        // A platform fragment has no AndroidX fragment manager to give; the presenter uses none.
        mPresenter = new YoutubePresenter(getActivity(), null, mApiKey, mListener, mParameters, v, mUrl);
        ((YoutubePresenter) mPresenter).setYouTubeListener(mYouTubelistener);
        return v;
    }


    @Override
    public BaseVideoFragment.Type getType() {
        return BaseVideoFragment.Type.YOUTUBE;
    }

    @Override
    public boolean onBackPressed() {
        return ((YoutubePresenter) mPresenter).onBackPressed();
    }

    /**
     * Only stores the listener: it reaches a presenter when onCreateView next runs, so call this
     * before the view is created.
     */
    public void setYouTubeListener(YouTubeListener youTubelistener) {
        mYouTubelistener = youTubelistener;
    }
}
