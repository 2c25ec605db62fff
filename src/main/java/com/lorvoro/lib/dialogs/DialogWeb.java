/*
 * Shows a URL in a full-screen, untitled dialog that holds a WebView, with a horizontal progress
 * dialog following the page load. onCreateDialog builds the window and reads the URL from the
 * arguments into mUrl. onCreateView then loads mUrl, so the dialog must be created before the
 * view. A listener set through setOverrideUrlLoadingListener can claim a navigation, and claiming
 * it closes this dialog instead of loading the page.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorvoro.lib.R;

public class DialogWeb extends BaseDialogConnect {

    public static final String LOG_TAG = "DialogWeb";
    public static final String BUNDLE_URL = "url";

    /**
     * Returning true claims the URL: the WebView does not load it, and the dialog is closed.
     */
    public interface OnOverrideUrlLoadingListener {
        boolean onOverrideUrlLoading(String url);
    }

    private String mUrl;
    private OnOverrideUrlLoadingListener mOverrideUrlLoadingListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Full-size placeholder content for the dialog window; the WebView itself is returned by
        // onCreateView.
        RelativeLayout layout = new RelativeLayout(mActivity);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                           ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        // create dialog and set content
        Dialog builder = new Dialog(mActivity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(layout);

        // set dialog background
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_grey)));

        // set dialog layout parameters
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        builder.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);

        // This must run before onCreateView, which loads this value; a missing key leaves mUrl
        // null.
        mUrl = getArguments().getString(BUNDLE_URL);

        return builder;
    }

    public void setOverrideUrlLoadingListener(OnOverrideUrlLoadingListener listener) {
        mOverrideUrlLoadingListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BaseProgressDialog progressDialog = new BaseProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.loading));
        // Cancelable, so the user can dismiss the progress bar; dismissing it does not stop the
        // WebView.
        progressDialog.setCancelable(true);

        WebView webView = (WebView) inflater.inflate(R.layout.dialog_web, container);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Navigations inside the page go through MyWebViewClient and the override listener.
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(mUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // showDialog runs on every progress update. Resetting to 0 and then adding the
                // progress sets the bar to the reported value, so 40 gives 40. At 100 the dialog
                // is dismissed if it is still showing.
                progressDialog.showDialog();
                progressDialog.setProgress(0);
                progressDialog.incrementProgressBy(progress);
                if (progress == 100 && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        return webView;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a null listener or a false answer, this returns false and the WebView loads the
            // URL itself; a true answer closes this dialog and stops the load.
            if (mOverrideUrlLoadingListener != null && mOverrideUrlLoadingListener.onOverrideUrlLoading(url)) {
                DialogWeb.this.close(true);
                return true;
            }
            return false;
        }
    }
}
