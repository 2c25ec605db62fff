// Stand-in for the Taboola JS SDK, which serves recommendation widgets inside the app's WebViews:
// it records the WebViews registered and the click listener of each; no widget is ever served
// here, so no click comes.
package com.taboola.android.js;

import android.content.Context;
import android.webkit.WebView;

import com.taboola.android.api.TaboolaOnClickListener;

import java.util.Map;
import java.util.WeakHashMap;

public class TaboolaJs {

    private static TaboolaJs mInstance;

    private final Map<WebView, TaboolaOnClickListener> mWebViews = new WeakHashMap<>();

    private TaboolaJs() {
    }

    public static synchronized TaboolaJs getInstance() {
        if (mInstance == null) {
            mInstance = new TaboolaJs();
        }
        return mInstance;
    }

    /**
     * Nothing to set up without a Taboola server.
     */
    public void init(Context context) {
    }

    public void registerWebView(WebView webView) {
        if (!mWebViews.containsKey(webView)) {
            mWebViews.put(webView, null);
        }
    }

    public void setOnClickListener(WebView webView, TaboolaOnClickListener listener) {
        mWebViews.put(webView, listener);
    }

    public void unregisterWebView(WebView webView) {
        mWebViews.remove(webView);
    }
}
