/*
 * Loads a url in a WebView and controls the page's HTML5 videos by running scripts on it. After
 * each page load it adds listeners that report play, pause and end through a script interface;
 * with autoplay it also plays the videos. Those reports are posted to the main thread, where they
 * set the playing flag and call the onPlayingChanged and onEnded hooks that subclasses override. A
 * full screen video from the page is shown inside the root by VideoEnabledWebChromeClient, whose
 * switches drive BasePresenter's full screen state, and back presses go to that client.
 */
package com.brimelia.tools.videoplayer.common.webview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimelia.tools.videoplayer.R;
import com.brimelia.tools.videoplayer.common.BasePresenter;
import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

/**
 * Plays a video page in a WebView. The page's HTML5 videos are driven by script, and report
 * playing, pausing and ending through a script interface.
 */
public class WebviewPresenter extends BasePresenter {
    private static final String BRIDGE = "VideoPlayerBridge";
    // Media events do not bubble, so the document listens for them in the capture phase.
    private static final String LISTEN_SCRIPT =
            "document.addEventListener('play', function() { " + BRIDGE + ".onPlaying(true); }, true);"
            + "document.addEventListener('pause', function() { " + BRIDGE + ".onPlaying(false); }, true);"
            + "document.addEventListener('ended', function() { " + BRIDGE + ".onEnded(); }, true);";
    /**
     * PLAY_SCRIPT and PAUSE_SCRIPT act on every video element in the document when they run; a
     * page with none is left unchanged.
     */
    private static final String PLAY_SCRIPT = "document.querySelectorAll('video').forEach(function(v) { v.play(); });";
    private static final String PAUSE_SCRIPT = "document.querySelectorAll('video').forEach(function(v) { v.pause(); });";

    protected WebView mWebView;
    private VideoEnabledWebChromeClient mChromeClient;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by page events and by loading a url, not by play or pause themselves, so it follows what
     * the page reports.
     */
    private boolean mPlaying;

    public WebviewPresenter(Activity activity, VideoPlayerListener listener, PlayerParameters parameters, View root, String url) {
        this(listener, parameters, root, R.id.video_webview, url);
    }

    /**
     * The root is a ViewGroup holding the WebView; a full screen video is shown in it.
     */
    protected WebviewPresenter(VideoPlayerListener listener, PlayerParameters parameters, View root, int webViewId, String url) {
        super(listener, parameters);

        mWebView = root.findViewById(webViewId);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Lets the play script start videos without a user gesture, which autoplay needs.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.addJavascriptInterface(new Bridge(), BRIDGE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished load, including each url from refreshWithUrl, since
                // the listeners belong to the loaded document.
                view.evaluateJavascript(LISTEN_SCRIPT, null);
                if (mParameters.isAutoPlay()) {
                    play();
                }
            }
        });

        // The WebView is the non-video layout and the root the video layout, so a full screen
        // video covers the root while the WebView is hidden; no loading view is given.
        mChromeClient = new VideoEnabledWebChromeClient(mWebView, (ViewGroup) root, null);
        mChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                setFullscreen(fullscreen);
            }
        });
        mWebView.setWebChromeClient(mChromeClient);

        refreshWithUrl(url);
    }

    @Override
    public void refreshWithUrl(String url) {
        // Cleared because the new page has not reported playing yet.
        mPlaying = false;
        mWebView.loadUrl(url);
    }

    @Override
    public void play() {
        mWebView.evaluateJavascript(PLAY_SCRIPT, null);
    }

    @Override
    public void pause() {
        mWebView.evaluateJavascript(PAUSE_SCRIPT, null);
    }

    /**
     * Leaves full screen and unloads the page, which stops its video.
     */
    @Override
    public void release() {
        // Leaves any page full screen first; with none, this does nothing.
        mChromeClient.onHideCustomView();
        mPlaying = false;
        mWebView.loadUrl("about:blank");
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public boolean onBackPressed() {
        return mChromeClient.onBackPressed();
    }

    protected void onPlayingChanged(boolean playing) {
    }

    protected void onEnded() {
    }

    /**
     * Called by the page on the WebView's script thread; the state changes on the main thread.
     */
    private class Bridge {
        @JavascriptInterface
        public void onPlaying(final boolean playing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlaying = playing;
                    onPlayingChanged(playing);
                }
            });
        }

        @JavascriptInterface
        public void onEnded() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlaying = false;
                    WebviewPresenter.this.onEnded();
                }
            });
        }
    }
}
