/*
 * Holds, for the whole process, the MNG account id, a tablet flag and an on/off switch for ads,
 * which the ad classes read through get(). initialize stores these values and initializes the MNG
 * SDK. Calling it again replaces the instance and resets the switch to true.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.content.res.Configuration;

import com.mngads.MNGAdsFactory;

public class MNGManager {
	private static MNGManager mInstance;

	public static void initialize(Context context, String mngId) {
		mInstance = new MNGManager(context, mngId);
		MNGAdsFactory.initialize(context, mngId);
	}

	public static MNGManager get() {
		if (mInstance == null) {
			// Only logs; null is still returned, so callers fail when they dereference it.
			Utils.e("You must initialize MNGManager before use it!");
		}
		return mInstance;
	}

	private boolean mIsTablet;
	private String mMNGId;

	private MNGManager(Context context, String mngId) {
		// Only the xlarge size class counts as a tablet; large screens are treated as phones.
		mIsTablet = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		mMNGId = mngId;
	}

	public void showAd(boolean showAd) {
		mShowAd = showAd;
	}

	/**
	 * Defaults to true, so ads load until showAd(false) is called.
	 */
	private boolean mShowAd = true;

	boolean showAd() {
		return mShowAd;
	}

	boolean isTablet() {
		return mIsTablet;
	}

	String mngId() {
		return mMNGId;
	}
}
