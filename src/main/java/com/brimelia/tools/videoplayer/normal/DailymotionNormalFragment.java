/*
 * Shows a Dailymotion player in a platform fragment: newInstance puts the url in the arguments,
 * the base onCreate reads it back, and onCreateView inflates the layout and builds a
 * DailymotionPresenter on it. Back presses go to the presenter's handleBackPressed.
 */
package com.brimelia.tools.videoplayer.normal;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.dailymotion.DailymotionPresenter;

public class DailymotionNormalFragment extends BaseNormalVideoFragment {

    public static DailymotionNormalFragment newInstance(String url) {
        DailymotionNormalFragment fragment = new DailymotionNormalFragment();

        Bundle args = new Bundle();
        // The key matches the one BaseNormalVideoFragment reads in onCreate and rewrites in
        // refreshWithUrl.
        args.putString("arg_url", url);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_dailymotion, container, false);
        // setup must have run before this, or the presenter gets a null listener and null
        // parameters.
        mPresenter = new DailymotionPresenter(getActivity(), mListener, mParameters, v, mUrl);
        return v;
    }

    @Override
    public BaseVideoFragment.Type getType() {
        return BaseVideoFragment.Type.DAILYMOTION;
    }

    @Override
    public boolean onBackPressed() {
        Log.d("DailymotionFragment", "Normal - onBackPressed");
        return ((DailymotionPresenter) mPresenter).handleBackPressed();
    }
}
