package com.vallezo.ultimediawebview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

/**
 * A full screen VideoView plays in VideoActivity, which reads it, with its callback, from the
 * widget's static fields. Any other full screen view is shown in the video layout.
 */
public class VideoEnabledWebChromeClient extends com.brimelia.tools.videoplayer.common.webview.VideoEnabledWebChromeClient {
	
	private WebView webView;
	
	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, WebView webView) {
		super(nonVideoLayout, videoLayout, null);
		this.webView = webView;
	}
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (view instanceof VideoView) {
			UltimediaWidget.videoToRead = (VideoView) view;
			UltimediaWidget.callback = callback;
			UltimediaWidget.canReset = true;
			Context context = this.webView.getContext();
			context.startActivity(new Intent(context, VideoActivity.class));
		}
		else {
			super.onShowCustomView(view, callback);
		}
	}
}
