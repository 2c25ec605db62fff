/*
 * Plays an article's video in a WebView: displayVideoActivity starts it with the article as an
 * extra, init enables scripts and DOM storage and reads the article back, and onStart loads the
 * URL only while none is loaded. Pause and resume are passed on to the WebView, and a
 * configuration change reloads the page.
 */
package com.lorvoro.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.tools.Utils;

/**
 * Player
 */
public class VideoActivity extends BaseActivity {
	public static final String  LOG_TAG     = "VideoActivity";
	private static final String ARG_ARTICLE = "article_video";

	private WebView mVideoWebView;
	private Article mArticle;

	/**
	 * Display the VideoActivity.
	 * @param pContext context
	 * @param pArticle the article
	 */
	public static void displayVideoActivity(Context pContext, Article pArticle) {
		Intent videoIntent = new Intent(pContext, VideoActivity.class);
		// Read back in init under the same key.
		videoIntent.putExtra(ARG_ARTICLE, pArticle);
		pContext.startActivity(videoIntent);
	}

	@Override
	public void onSaveInstanceState(Bundle pOutState) {
		super.onSaveInstanceState(pOutState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_layout;
	}

	@Override
	protected void preInit() {
		Utils.lockScreen(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mVideoWebView = (WebView) findViewById(R.id.video_layout_video);

		mVideoWebView.setWebChromeClient(new WebChromeClient());
		mVideoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mVideoWebView.getSettings().setJavaScriptEnabled(true);
		mVideoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mVideoWebView.getSettings().setDomStorageEnabled(true);

		mArticle = (Article) getIntent().getParcelableExtra(ARG_ARTICLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sets the scale animations used when this screen is left.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_scale);
		// Forwarded so the WebView pauses along with the activity; onResume resumes it.
		mVideoWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoWebView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The video is loaded on the first start only; a return resumes it (onResume).
		if (mVideoWebView.getUrl() == null) loadVideo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mVideoWebView.reload();
	}

	private void setVideoHeight() {
		ViewGroup.LayoutParams params = mVideoWebView.getLayoutParams();
		// Multiplied before dividing so integer division truncates only once; e.g. width 1080
		// gives 712.
		params.height = Constant.SCREEN_WIDTH * 240 / 364;

		mVideoWebView.setLayoutParams(params);
	}

	/**
	 * Loads the digiteka video inside webview.
	 */
	public void loadVideo() {
		// Relies on init having set mArticle; a null URL leaves getUrl null, so onStart tries
		// again on the next start.
		String videoUrl = mArticle.getDigitekaUrl(mArticle.mId);

		if (videoUrl != null) {
			mVideoWebView.getSettings().setDomStorageEnabled(true);
			mVideoWebView.loadUrl(videoUrl);
		}
	}
}
