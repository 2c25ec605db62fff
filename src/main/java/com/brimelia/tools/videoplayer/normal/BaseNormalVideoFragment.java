package com.brimelia.tools.videoplayer.normal;

import android.app.Fragment;
import android.os.Bundle;

import com.brimelia.tools.videoplayer.common.BasePresenter;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

/**
 * A platform player fragment, for plain Activity hosts. The subclasses build their presenter in
 * onCreateView; the player actions go to it once it exists.
 */
public abstract class BaseNormalVideoFragment extends Fragment implements BaseVideoFragment {
    private static final String ARG_URL = "arg_url";

    protected BasePresenter mPresenter;
    protected VideoPlayerListener mListener;
    protected PlayerParameters mParameters;
    protected String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getArguments().getString(ARG_URL);
    }

    @Override
    public void setup(VideoPlayerListener listener, PlayerParameters parameters) {
        mListener = listener;
        mParameters = parameters;
    }

    /**
     * The url is kept in the arguments too, so a view created later shows it.
     */
    @Override
    public void refreshWithUrl(String url) {
        getArguments().putString(ARG_URL, url);
        mUrl = url;
        if (mPresenter != null) mPresenter.refreshWithUrl(url);
    }

    @Override
    public void play() {
        if (mPresenter != null) mPresenter.play();
    }

    @Override
    public void pause() {
        if (mPresenter != null) mPresenter.pause();
    }

    @Override
    public void release() {
        if (mPresenter != null) mPresenter.release();
    }

    @Override
    public boolean isPlaying() {
        return mPresenter != null && mPresenter.isPlaying();
    }

    @Override
    public boolean onBackPressed() {
        return mPresenter != null && mPresenter.onBackPressed();
    }
}
