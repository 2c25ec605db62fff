/*
 * Loads a native ad object through an MNG factory set up at construction. The view collapses to
 * zero height while a load runs and expands to wrap content once an object arrives. Drawing the ad
 * is left to the caller, which receives the MNGNativeObject through the nested MNGNativeListener
 * along with click and failure events. MNGManager must be initialized before the view is built
 * outside edit mode.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.MNGNativeObject;
import com.mngads.listener.MNGClickListener;
import com.mngads.util.MNGPreference;

public class MNGNative extends RelativeLayout implements com.mngads.listener.MNGNativeListener {
	private MNGAdsFactory mngAdsBannerAdsFactory;
	/**
	 * Typed as the nested MNGNativeListener, not the SDK interface with the same simple name that
	 * this class implements.
	 */
	private MNGNativeListener mListener;

	private MNGPreference mPreferences;

	public MNGNative(Context context) {
		super(context);
		init(context);
	}

	public MNGNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode()) return;

		mngAdsBannerAdsFactory = new MNGAdsFactory(context);
		mngAdsBannerAdsFactory.setNativeListener(this);
		mngAdsBannerAdsFactory.setPlacementId("/" + MNGManager.get().mngId() + "/nativead");
		mngAdsBannerAdsFactory.setClickListener(new MNGClickListener() {
			@Override
			public void onAdClicked() {
				Utils.d("MNGNative onAdClicked");
				if (mListener != null) {
					mListener.onNativeClicked();
				}
			}});
	}

	public MNGPreference getPreferences() {
		if (mPreferences == null) {
			mPreferences = new MNGPreference();
		}
		return mPreferences;
	}

	public void loadAd() {
		loadAd(null);
	}

	public void loadAd(MNGNativeListener listener) {
		mListener = listener;

		// hide reads getLayoutParams, so loadAd needs the view to have layout params already.
		// Height remains 0 if the load fails or is skipped.
		hide();
		if (MNGAdsFactory.isInitialized() && MNGManager.get().showAd()) {
			if (!(mngAdsBannerAdsFactory.isBusy())) {
				// mPreferences is null unless getPreferences was called before loading.
				mngAdsBannerAdsFactory.loadNative(mPreferences);
			} else {
				// Busy: nothing is reported and the view stays collapsed.
				Utils.d("Ads Factory is busy");
			}
		} else {
			if (mListener != null) {
				mListener.onNativeFailed();
			}
		}
	}

	public void destroy() {
		if (mngAdsBannerAdsFactory != null) {
			mngAdsBannerAdsFactory.releaseMemory();
		}
	}

	private void hide() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Collapses by height rather than visibility; setLayoutParams requests a new layout pass.
		params.height = 0;
		setLayoutParams(params);
	}

	private void show() {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(params);
	}

	@Override
	public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
		Utils.d("MNGNative nativeObjectDidLoad");
		// Expands before notifying, so content the listener adds to this layout can be measured.
		show();
		if (mListener != null) {
			mListener.onNativeLoaded(nativeObject);
		}
	}

	@Override
	public void nativeObjectDidFail(Exception exception) {
		Utils.d("MNGNative nativeObjectDidFail");
		exception.printStackTrace();
		if (mListener != null) {
			mListener.onNativeFailed();
		}
	}


	/**
	 * onNativeFailed covers both load errors and ads being switched off or the SDK not being
	 * initialized.
	 */
	public interface MNGNativeListener {
		public void onNativeLoaded(MNGNativeObject nativeObject);
		public void onNativeClicked();
		public void onNativeFailed();
	}
}
