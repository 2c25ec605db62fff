/*
 * Shows a url in a WebView inside a platform fragment: onCreateView inflates the webview layout
 * and builds a WebviewPresenter on it with the url from the arguments.
 */
package com.brimelia.tools.videoplayer.normal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BaseVideoFragment;
import com.brimelia.tools.videoplayer.common.webview.WebviewPresenter;

/**
 * Unlike the other player fragments, back presses are not overridden here and are left to
 * BaseNormalVideoFragment.
 */
public class WebviewNormalFragment extends BaseNormalVideoFragment {

    public static WebviewNormalFragment newInstance(String url) {
        WebviewNormalFragment fragment = new WebviewNormalFragment();

        Bundle args = new Bundle();
        // The same arguments bundle later receives refreshed urls from the base class.
        args.putString("arg_url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_webview, container, false);
        // Built anew with each created view, so a url passed to refreshWithUrl earlier is picked
        // up from mUrl here.
        mPresenter = new WebviewPresenter(getActivity(), mListener, mParameters, v, mUrl);
        return v;
    }

    @Override
    public BaseVideoFragment.Type getType() {
        return BaseVideoFragment.Type.WEBVIEW;
    }
}
