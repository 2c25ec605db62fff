package com.vallezo.ultimediawebview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A full screen VideoView plays in VideoActivity, which reads it, with its callback, from the
 * widget's static fields. Any other full screen view is shown in the video layout.
 */
public class VideoEnabledWebChromeClient extends com.brimelia.tools.videoplayer.common.webview.VideoEnabledWebChromeClient {
	
	// Media events do not bubble, so the document listens for the end in the capture phase.
	private static final String VIDEO_END_SCRIPT = "document.addEventListener('ended', function() { _VideoEnabledWebView.notifyVideoEnd(); }, true);";
	
	private WebView webView;
	
	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, WebView webView) {
		super(nonVideoLayout, videoLayout, null);
		this.webView = webView;
	}
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		VideoView video = getVideoView(view);
		if (null != video) {
			// VideoActivity adds the video to its own layout
			if (null != video.getParent()) {
				((ViewGroup) video.getParent()).removeView(video);
			}
			UltimediaWidget.videoToRead = video;
			UltimediaWidget.callback = callback;
			UltimediaWidget.canReset = true;
			Context context = this.webView.getContext();
			context.startActivity(new Intent(context, VideoActivity.class));
		}
		else {
			super.onShowCustomView(view, callback);
			// The widget's script interface leaves full screen when the video ends
			this.webView.evaluateJavascript(VIDEO_END_SCRIPT, null);
		}
	}
	
	private static VideoView getVideoView(View view) {
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		if (view instanceof FrameLayout && ((FrameLayout) view).getFocusedChild() instanceof VideoView) {
			return (VideoView) ((FrameLayout) view).getFocusedChild();
		}
		return null;
	}
}
