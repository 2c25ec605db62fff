// Stand-in for the Teads web view helper that places an in-read ad in an article WebView: the
// ad container is a FrameLayout laid over the WebView; injectJS (called when a page has loaded)
// hands it to the listener. The container holds the ad and tracker views it is given and takes
// the slot height from the ad ratio.
package tv.teads.webviewhelper;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.renderer.InReadAdView;

public class SyncAdWebView {

    public interface Listener {
        void onHelperReady(ViewGroup adContainer);
    }

    private final WebView mWebView;
    private final Listener mListener;
    private final FrameLayout mContainer;

    /**
     * selector names the page element that holds the slot; the stand-in has no page script to run
     * with it, nor a use for the two offsets.
     */
    public SyncAdWebView(Context context, WebView webView, Listener listener, String selector, int offsetTop, int offsetBottom) {
        mWebView = webView;
        mListener = listener;
        mContainer = new FrameLayout(context);
    }

    /**
     * The page is ready: the container goes over the WebView and the listener gets it.
     */
    public void injectJS() {
        if (mContainer.getParent() == null) {
            mWebView.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        mListener.onHelperReady(mContainer);
    }

    public void registerAdView(InReadAdView adView) {
        mContainer.removeAllViews();
        mContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void registerTrackerView(AdOpportunityTrackerView trackerView) {
        mContainer.addView(trackerView);
    }

    /**
     * ratio is the slot's width / height.
     */
    public void updateSlot(float ratio) {
        if (ratio > 0) {
            setSlotHeight(Math.round(mWebView.getMeasuredWidth() / ratio));
        }
    }

    public void clean() {
        mContainer.removeAllViews();
        setSlotHeight(0);
    }

    public void closeAd() {
        clean();
    }

    private void setSlotHeight(int height) {
        ViewGroup.LayoutParams params = mContainer.getLayoutParams();
        if (params != null) {
            params.height = height;
            mContainer.setLayoutParams(params);
        }
    }
}
