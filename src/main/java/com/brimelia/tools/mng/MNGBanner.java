/*
 * Hosts one MNG banner ad inside a RelativeLayout and relays load, failure and click events to an
 * optional MNGListener. The ads factory is built once in init, using a placement derived from
 * MNGManager's id, so MNGManager.initialize must run before this view is constructed outside edit
 * mode. Each loadAd call replaces the listener and hides the view. The view is shown again only
 * when a banner request is actually started.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mngads.MNGAdsFactory;
import com.mngads.listener.MNGBannerListener;
import com.mngads.listener.MNGClickListener;
import com.mngads.util.MNGAdSize;
import com.mngads.util.MNGFrame;
import com.mngads.util.MNGPreference;

public class MNGBanner extends RelativeLayout implements MNGBannerListener {
	private MNGAdsFactory mngAdsBannerAdsFactory;
	private MNGListener mListener;

	private MNGPreference mPreferences;

	public MNGBanner(Context context) {
		super(context);
		init(context);
	}

	public MNGBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// In the layout editor no factory is created, so mngAdsBannerAdsFactory stays null.
		if (isInEditMode()) return;

		mngAdsBannerAdsFactory = new MNGAdsFactory(context);
		mngAdsBannerAdsFactory.setBannerListener(this);
		// The placement is the account id wrapped in slashes plus "banner", e.g. id "abc" gives
		// "/abc/banner".
		mngAdsBannerAdsFactory.setPlacementId("/" + MNGManager.get().mngId() + "/banner");
		mngAdsBannerAdsFactory.setClickListener(new MNGClickListener() {
			@Override
			public void onAdClicked() {
				Utils.d("MNGBanner onAdClicked");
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

		// Hiding first means a busy or rejected load leaves the view gone.
		setVisibility(GONE);
		if (MNGAdsFactory.isInitialized() && MNGManager.get().showAd()) {
			if (!(mngAdsBannerAdsFactory.isBusy())) {
				setVisibility(VISIBLE);
				// Xlarge screens, as detected by MNGManager, get the leaderboard size.
				// mPreferences stays null unless getPreferences was called first.
				mngAdsBannerAdsFactory.loadBanner(MNGManager.get().isTablet() ? MNGAdSize.MNG_DYNAMIC_LEADERBOARD : MNGAdSize.MNG_DYNAMIC_BANNER, mPreferences);
			} else {
				Utils.d("Ads Factory is busy");
			}
		} else {
			// Ads switched off or the SDK not initialized count as a failure. The busy case above
			// reports nothing to the listener.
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
	public void bannerDidLoad(View adViewImage, int estimatedContentHeight) {
		Utils.d("MNGBanner bannerDidLoad");
		// Drops any earlier ad view. The new one fills the width at the SDK's estimated height
		// converted from dp to pixels.
		removeAllViews();
		addView(adViewImage, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dpToPx(estimatedContentHeight)));
		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}

	@Override
	public void bannerDidFail(Exception exception) {
		Utils.d("MNGBanner bannerDidFail");
		exception.printStackTrace();
		if (mListener != null) {
			mListener.onAdFailed();
		}
	}

	@Override
	public void bannerResize(MNGFrame newFrame) {
		// Only logs; the ad view's height set in bannerDidLoad is not adjusted here.
		Utils.d("MNGBanner mng bannerResize width: " + newFrame.getWidth() + " height: " + newFrame.getHeight());
	}
}
