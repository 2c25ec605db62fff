/*
 * Shows a category's feed URL as a web page. preInit takes the URL from the "category" argument,
 * and init loads it into a JavaScript-enabled WebView and then sends a fixed page statistic.
 * Without a URL the view stays empty and no statistic is sent.
 */
package com.lorvoro.lib.fragments;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Stats;

public class WebsiteFragment extends BasePagerFragment {
    public Activity mActivity;

    private String mCurrentURL;

    @Override
    protected void preInit() {
        if(getArguments() != null) {
            mCurrentURL = ((Category) getArguments().getParcelable("category")).mFeedUrl;
        }
    }

    @Override
    protected void init(View v) {
        if(mCurrentURL != null) {
            WebView webView = (WebView) v.findViewById(R.id.web_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.loadUrl(mCurrentURL);
            sendStatActivity();
        }
    }

    public void sendStatActivity() {
        Stats.sendXitiPage(mActivity, "Sports::Newsweb::Live_Resultat", "", true, "", "", "", "Newsweb", null, "", "", "", "", "", "", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_website;
    }

    @Override
    public void onFragmentHide(boolean isHidden) {

    }

    @Override
    public void onFragmentShown(boolean isShown) {

    }
}
