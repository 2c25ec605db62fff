/*
 * Shows the JW player in a platform fragment: onCreateView inflates the JW layout and builds a
 * JWPlayerPresenter on it with the url that newInstance stored in the arguments.
 */
package com.brimelia.tools.videoplayer.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.jwplayer.JWPlayerPresenter;

public class JWPlayerNormalFragment extends BaseNormalVideoFragment {

    public static JWPlayerNormalFragment newInstance(String url) {
        JWPlayerNormalFragment fragment = new JWPlayerNormalFragment();

        Bundle args = new Bundle();
        args.putString("arg_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_jwplayer, container, false);
        // mListener and mParameters come from setup, which has to run before the fragment's view
        // is created.
        mPresenter = new JWPlayerPresenter(getActivity(), mListener, mParameters, v, mUrl);
        return v;
    }

    @Override
    public boolean onBackPressed() {
        return ((JWPlayerPresenter) mPresenter).onBackPressed();
    }

    @Override
    public BaseVideoFragment.Type getType() {
        return BaseVideoFragment.Type.JWPLAYER;
    }

}
