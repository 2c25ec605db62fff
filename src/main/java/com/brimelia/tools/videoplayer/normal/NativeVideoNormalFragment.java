/*
 * Shows a plain video url in a platform fragment: onCreateView inflates the native video layout
 * and builds a NativeVideoPresenter on it, the same VideoView presenter the JW players extend.
 */
package com.brimelia.tools.videoplayer.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.nativevideo.NativeVideoPresenter;

public class NativeVideoNormalFragment extends BaseNormalVideoFragment {

    public static NativeVideoNormalFragment newInstance(String url) {
        NativeVideoNormalFragment fragment = new NativeVideoNormalFragment();

        Bundle args = new Bundle();
        args.putString("arg_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_native, container, false);
        // The presenter lives in the base class field, where play, pause, release and isPlaying
        // find it; before this runs they do nothing and isPlaying is false.
        mPresenter = new NativeVideoPresenter(getActivity(), mListener, mParameters, v, mUrl);
        return v;
    }


    @Override
    public boolean onBackPressed() {
        return ((NativeVideoPresenter) mPresenter).onBackPressed();
    }

    @Override
    public BaseVideoFragment.Type getType() {
        return BaseVideoFragment.Type.NATIVE;
    }
}
