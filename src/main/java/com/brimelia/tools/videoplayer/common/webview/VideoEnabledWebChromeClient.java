/*
 * Moves a WebView page's full screen video view into a video layout and hides the non-video layout
 * while it shows, then reverses both when the page or a back press ends it. The custom view and
 * its callback are kept from onShowCustomView until onHideCustomView. A null custom view means no
 * full screen video, and then onHideCustomView and onBackPressed do nothing. An optional callback
 * hears each switch.
 */
package com.brimelia.tools.videoplayer.common.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full screen video in the video layout, in place of the non-video layout.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View mNonVideoLayout;
    private ViewGroup mVideoLayout;
    private View mLoadingView;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;
    private int mVideoLayoutVisibility;

    /**
     * The loading view may be null.
     */
    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView) {
        mNonVideoLayout = nonVideoLayout;
        mVideoLayout = videoLayout;
        mLoadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        mCustomView = view;
        mCustomViewCallback = callback;

        mNonVideoLayout.setVisibility(View.INVISIBLE);
        // The video layout's own visibility comes back when the video leaves full screen.
        mVideoLayoutVisibility = mVideoLayout.getVisibility();
        // MATCH_PARENT both ways makes the video fill the video layout.
        mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoLayout.setVisibility(View.VISIBLE);

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns at once when no video is shown, so release and repeated hides change nothing.
        if (mCustomView == null) return;

        mVideoLayout.removeView(mCustomView);
        mVideoLayout.setVisibility(mVideoLayoutVisibility);
        mNonVideoLayout.setVisibility(View.VISIBLE);

        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }

        // The callback is read and the fields cleared before onCustomViewHidden, so the state
        // already reads as not full screen when the page reacts.
        CustomViewCallback callback = mCustomViewCallback;
        mCustomView = null;
        mCustomViewCallback = null;
        callback.onCustomViewHidden();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mLoadingView;
    }

    /**
     * Leaves full screen if a video is in it; returns whether it did.
     */
    public boolean onBackPressed() {
        if (mCustomView == null) return false;

        onHideCustomView();
        return true;
    }
}
