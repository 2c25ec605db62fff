// Stand-in for the AddApptr AATKit ad SDK: there is never an ad. Placements are only numbered,
// showing one or starting its auto-reload tells the delegate "no ad" on the main looper, and
// getPlacementView has no view to give.
package com.intentsoftware.addapptr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.intentsoftware.addapptr.ad.VASTAdData;

import java.util.ArrayList;
import java.util.List;

public class AATKit {

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitNoAd(int placementId);

        void aatkitObtainedAdRules(boolean hasPremiumSet);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitShowingEmpty(int placementId);

        void aatkitUserEarnedIncentive(int placementId, AATKitReward reward);

        void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData);

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerLayout);

        void aatkitUnknownBundleId();
    }

    private static Delegate mDelegate;
    private static final List<String> mPlacementNames = new ArrayList<>();

    private AATKit() {
    }

    /**
     * Keeps the configuration's delegate and starts with no placement.
     */
    public static void init(AATKitConfiguration configuration) {
        mDelegate = configuration.getDelegate();
        mPlacementNames.clear();
    }

    /**
     * The id of a placement is its rank of creation since init.
     */
    public static int createPlacement(String name, PlacementSize size) {
        mPlacementNames.add(name);
        return mPlacementNames.size() - 1;
    }

    /**
     * Nothing to show: answers false and tells the delegate there is no ad.
     */
    public static boolean showPlacement(int placementId) {
        postNoAd(placementId);
        return false;
    }

    public static void startPlacementAutoReload(int placementId) {
        postNoAd(placementId);
    }

    /**
     * Nothing reloads, so nothing to stop.
     */
    public static void stopPlacementAutoReload(int placementId) {
    }

    /**
     * No ad was ever loaded, so there is no view.
     */
    public static View getPlacementView(int placementId) {
        return null;
    }

    /**
     * No ad is on screen, so the activity's lifecycle changes nothing.
     */
    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    private static boolean isPlacement(int placementId) {
        return placementId >= 0 && placementId < mPlacementNames.size();
    }

    private static void postNoAd(final int placementId) {
        if (mDelegate == null || !isPlacement(placementId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDelegate != null) {
                mDelegate.aatkitNoAd(placementId);
            }
        });
    }
}
