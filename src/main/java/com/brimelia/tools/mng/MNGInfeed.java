/*
 * Hosts one MNG in-feed ad inside a RelativeLayout, using a factory created at construction. Load,
 * failure and click events are relayed to an optional MNGListener. The placement comes from
 * MNGManager's id, so MNGManager.initialize must run before the view is built outside edit mode.
 * Unlike the banner view, loadAd never changes this view's visibility, and a busy factory leaves
 * the current ad in place.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGClickListener;
import com.mngads.listener.MNGInfeedListener;
import com.mngads.util.MAdvertiseInfeedFrame;
import com.mngads.util.MNGPreference;

public class MNGInfeed extends RelativeLayout implements MNGInfeedListener {
	private MNGAdsFactory mngAdsBannerAdsFactory;
	private MNGListener mListener;

	private MNGPreference mPreferences;

	public MNGInfeed(Context context) {
		super(context);
		init(context);
	}

	public MNGInfeed(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// In the layout editor no factory is created, so mngAdsBannerAdsFactory stays null.
		if (isInEditMode()) return;

		mngAdsBannerAdsFactory = new MNGAdsFactory(context);
		mngAdsBannerAdsFactory.setInfeedListener(this);
		mngAdsBannerAdsFactory.setPlacementId("/" + MNGManager.get().mngId() + "/infeed");
		mngAdsBannerAdsFactory.setClickListener(new MNGClickListener() {
			@Override
			public void onAdClicked() {
				Utils.d("MNGInfeed onAdClicked");
				if (mListener != null) {
					mListener.onAdClicked();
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

	public void loadAd(MNGListener listener) {
		mListener = listener;

		if (MNGAdsFactory.isInitialized() && MNGManager.get().showAd()) {
			if (!(mngAdsBannerAdsFactory.isBusy())) {
				// The frame width is 728 on tablets and 300 otherwise, both at a 16:9 ratio.
				// Tablet detection here uses Utils.isTablet, not MNGManager's xlarge flag.
				mngAdsBannerAdsFactory.loadInfeed(Utils.isTablet(getContext()) ? new MAdvertiseInfeedFrame(728, "ratio-16-9") : new MAdvertiseInfeedFrame(300, "ratio-16-9"), mPreferences);
			} else {
				// Only logged: the listener gets no callback and any earlier ad stays shown.
				Utils.d("Ads Factory is busy");
			}
		} else {
			// Ads switched off or the SDK not initialized are reported as a failure at once.
			if (mListener != null) {
				mListener.onAdFailed();
			}
		}
	}

	public void destroy() {
		if (mngAdsBannerAdsFactory != null) {
			mngAdsBannerAdsFactory.releaseMemory();
		}
	}

	@Override
	public void infeedDidLoad(View adViewImage, int estimatedContentHeight) {
		Utils.d("MNGInfeed infeedDidLoad");
		// A new load replaces the earlier ad view.
		removeAllViews();
		// Added with the layout's default parameters, without using the estimated height.
		addView(adViewImage);
		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}

	@Override
	public void infeedDidFail(Exception exception) {
		Utils.d("MNGInfeed infeedDidFail");
		exception.printStackTrace();
		if (mListener != null) {
			mListener.onAdFailed();
		}
	}
}
