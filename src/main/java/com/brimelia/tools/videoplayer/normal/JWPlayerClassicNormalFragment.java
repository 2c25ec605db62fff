/*
 * Shows the classic JW player in a platform fragment: the url travels through the arguments to
 * onCreateView, which inflates the classic JW layout and builds a JWPlayerClassicPresenter, a
 * VideoView player, on it.
 */
package com.brimelia.tools.videoplayer.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.jwplayerclassic.JWPlayerClassicPresenter;

public class JWPlayerClassicNormalFragment extends BaseNormalVideoFragment {

    public static JWPlayerClassicNormalFragment newInstance(String url) {
        JWPlayerClassicNormalFragment fragment = new JWPlayerClassicNormalFragment();

        Bundle args = new Bundle();
        args.putString("arg_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_jwplayer_classic, container, false);
        // The presenter is built once per created view, so a refreshWithUrl call made earlier only
        // updated mUrl and the arguments, and this constructor then uses that url.
        mPresenter = new JWPlayerClassicPresenter(getActivity(), mListener, mParameters, v, mUrl);
        return v;
    }

    @Override
    public boolean onBackPressed() {
        return ((JWPlayerClassicPresenter) mPresenter).onBackPressed();
    }

    @Override
    public BaseVideoFragment.Type getType() {
        return BaseVideoFragment.Type.JWPLAYERCLASSIC;
    }
}
