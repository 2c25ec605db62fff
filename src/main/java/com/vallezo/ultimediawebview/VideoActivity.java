/*
 * Plays the VideoView held in UltimediaWidget.videoToRead, centered with media controls, and
 * finishes when playback completes. Pausing saves the position and detaches the view; resuming
 * reattaches, seeks and restarts it. On destroy it reports the custom view hidden through the
 * widget's static callback, once per canReset.
 */
package com.vallezo.ultimediawebview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class VideoActivity extends Activity {
	
	private VideoView video;
	private RelativeLayout layout;
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.video_activity);
		this.layout = (RelativeLayout)findViewById(R.id.layoutVideoActivity);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.video = UltimediaWidget.videoToRead;
		this.video.setLayoutParams(lparams);
		this.video.setMediaController(new MediaController(this));
		this.video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				finish();
			}
		});
		this.layout.addView(this.video);
		this.video.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (null != this.video) {
			this.position = this.video.getCurrentPosition();
			this.video.stopPlayback();
			// Removing the view gives it a null parent, which onResume uses to tell it must
			// reattach.
			this.layout.removeView(this.video);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the view already has a parent, so it isn't added or
		// restarted twice.
		if (null != this.video && null == this.video.getParent()) {
			this.layout.addView(this.video);
			this.video.seekTo(this.position);
			this.video.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != UltimediaWidget.callback && UltimediaWidget.canReset) {
			UltimediaWidget.callback.onCustomViewHidden();
			UltimediaWidget.canReset = false;
		}
	}

}
