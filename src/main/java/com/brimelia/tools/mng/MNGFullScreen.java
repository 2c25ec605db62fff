/*
 * Loads full-screen interstitial or overlay ads through one shared instance and reports to a
 * MNGFullScreenListener. Every load releases the previous factory and builds a new one for the
 * chosen placement. As a result, only the latest request and its listener receive callbacks.
 * onFullScreenDone is the common end signal: it fires when the factory is busy, when ads are off
 * or the SDK is not initialized, on failure, and when the ad disappears.
 */
package com.brimelia.tools.mng;

import android.content.Context;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGClickListener;
import com.mngads.listener.MNGInterstitialListener;
import com.mngads.util.MNGPreference;

public class MNGFullScreen implements MNGInterstitialListener {
	private MNGAdsFactory mAdFactory;
	private MNGFullScreenListener mListener;

	private static MNGFullScreen mInstance;
	/**
	 * Created on first call and reused afterwards, so the listener and preferences persist between
	 * loads.
	 */
	public static MNGFullScreen getInstance() {
		if (mInstance == null) {
			mInstance = new MNGFullScreen();
		}
		return mInstance;
	}

	public void destroy() {
		if (mAdFactory != null) {
			mAdFactory.releaseMemory();
		}
		// Clearing the field makes a second destroy a no-op and forces the next load to build a
		// new factory.
		mAdFactory = null;
	}


	private MNGPreference mPreferences;
	public MNGPreference getPreferences() {
		if (mPreferences == null) {
			mPreferences = new MNGPreference();
		}
		return mPreferences;
	}

	public void loadInterstitialAd(Context context) {
		loadInterstitialAd(context, null);
	}

	public void loadInterstitialAd(Context context, MNGFullScreenListener listener) {
		loadAd(context, listener, "/interstitial");
	}

	public void loadOverlayAd(Context context) {
		loadOverlayAd(context, null);
	}

	public void loadOverlayAd(Context context, MNGFullScreenListener listener) {
		loadAd(context, listener, "/interstitialOverlay");
	}

	/**
	 * The placement is appended after the account id, e.g. "/interstitialOverlay" gives
	 * "/<id>/interstitialOverlay".
	 */
	private void loadAd(Context context, MNGFullScreenListener listener, String placement) {
		mListener = listener;

		if (MNGAdsFactory.isInitialized() && MNGManager.get().showAd()) {
			// Each load releases the old factory and starts a fresh one, so placement and
			// listeners always match this request.
			if (mAdFactory != null) {
				mAdFactory.releaseMemory();
			}
			mAdFactory = null;
			mAdFactory = new MNGAdsFactory(context);
			mAdFactory.setInterstitialListener(this);
			mAdFactory.setPlacementId("/" + MNGManager.get().mngId() + placement);
			mAdFactory.setClickListener(new MNGClickListener() {
				@Override
				public void onAdClicked() {
					Utils.d("MNGFullScreen onAdClicked");
					if (mListener != null) {
						mListener.onFullScreenClicked();
					}
				}});

			if (!(mAdFactory.isBusy())) {
				mAdFactory.loadInterstitial();
			} else {
				// A busy factory is reported as done because the listener has no separate failure
				// callback.
				Utils.d("Ads Factory is busy");
				if (mListener != null) {
					mListener.onFullScreenDone();
				}
			}
		} else {
			// Ads switched off or the SDK not initialized also end with done, so callers waiting
			// on it can continue.
			if (mListener != null) {
				mListener.onFullScreenDone();
			}
		}
	}

	@Override
	public void interstitialDidLoad() {
		Utils.d("MNGFullScreen interstitialDidLoad");
		if (mListener != null) {
			mListener.onFullScreenLoaded();
		}
	}

	@Override
	public void interstitialDidFail(Exception exception) {
		Utils.d("MNGFullScreen interstitialDidFail");
		exception.printStackTrace();
		if (mListener != null) {
			mListener.onFullScreenDone();
		}
	}

	@Override
	public void interstitialDisappear() {
		Utils.d("MNGFullScreen interstitialDisappear");
		if (mListener != null) {
			mListener.onFullScreenDone();
		}
	}

	/**
	 * Done marks the end of every request path, while loaded and clicked are intermediate events.
	 */
	public interface MNGFullScreenListener {
		public void onFullScreenLoaded();
		public void onFullScreenClicked();
		public void onFullScreenDone();
	}
}
