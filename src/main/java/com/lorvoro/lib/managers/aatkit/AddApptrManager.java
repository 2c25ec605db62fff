/*
 * Sets up the AddApptr SDK once and keeps the ids of four ad placements plus one listener per
 * placement. init builds a configuration whose delegate routes have-ad and no-ad events to the
 * listener registered for that placement, then starts the SDK and creates the placements. Screens
 * call updateListener with a placement id to receive those events, and every other delegate event
 * is ignored.
 */
package com.lorvoro.lib.managers.aatkit;

import android.app.Application;
import android.util.SparseArray;

import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AATKitConfiguration;
import com.intentsoftware.addapptr.AATKitReward;
import com.intentsoftware.addapptr.BannerPlacementLayout;
import com.intentsoftware.addapptr.PlacementSize;
import com.intentsoftware.addapptr.ad.VASTAdData;

/**
 * Starts Addapptr, inits on AddApptrManager init.
 */
public class AddApptrManager {

    /**
     * Placement ids stay -1 until init stores the values returned by AATKit.createPlacement.
     */
    private static int fullscreenPlacementId = -1;
    private static int bannerHomePlacementId = -1;
    private static int bannerArticlePlacementId = -1;
    private static int paveArticlePlacementId = -1;
    /**
     * Listeners keyed by placement id; SparseArray maps int keys without boxing, and a missing key
     * reads as null.
     */
    private static SparseArray<AatKitListener> listeners = new SparseArray<>();

    /**
     * Becomes true at the end of init, after all placements exist; it is never reset in this
     * class.
     */
    public static Boolean isInit = false;

    /**
     * Inits Addapptr with listener and placements.
     * @param application
     */
    public static void init(Application application) {

        AATKitConfiguration configuration = new AATKitConfiguration(application);
        // The delegate reads the placement's listener at event time, so updateListener can change
        // the target after init. Events for a placement with no listener are dropped.
        configuration.setDelegate(new AATKit.Delegate() {

            @Override
            public void aatkitHaveAd(int placementId) {
                if (null != AddApptrManager.listeners.get(placementId)) {
                    AddApptrManager.listeners.get(placementId).onHaveAd(placementId);
                }
            }

            @Override
            public void aatkitNoAd(int placementId) {
                if (null != AddApptrManager.listeners.get(placementId)) {
                    AddApptrManager.listeners.get(placementId).onNoAd(placementId);
                }
            }

            // The remaining delegate callbacks are required by AATKit.Delegate but do nothing
            // here.
            @Override
            public void aatkitObtainedAdRules(boolean hasPremiumSet) {

            }

            @Override
            public void aatkitPauseForAd(int placementId) {

            }

            @Override
            public void aatkitResumeAfterAd(int placementId) {

            }

            @Override
            public void aatkitShowingEmpty(int placementId) {

            }

            @Override
            public void aatkitUserEarnedIncentive(int placementId, AATKitReward reward) {

            }

            @Override
            public void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData) {

            }

            @Override
            public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerLayout) {

            }

            @Override
            public void aatkitUnknownBundleId() {

            }

        });

        // Starts the SDK with the delegate above, then creates the two 320x53 banners, the 300x250
        // paver and the fullscreen placement, storing the ids the SDK returns.
        AATKit.init(configuration);
        bannerHomePlacementId = AATKit.createPlacement("Home Banner", PlacementSize.Banner320x53);
        bannerArticlePlacementId = AATKit.createPlacement("Article Banner", PlacementSize.Banner320x53);
        paveArticlePlacementId = AATKit.createPlacement("Article Paver", PlacementSize.Banner300x250);
        fullscreenPlacementId = AATKit.createPlacement("Fullscreen", PlacementSize.Fullscreen);
        isInit = true;

    }

    /**
     * Replaces the listener notified of the placement's ad events.
     * @param placementId
     * @param listener
     */
    public static void updateListener(int placementId, AatKitListener listener) {
        // One listener is kept per placement; passing null stops that placement's notifications.
        AddApptrManager.listeners.put(placementId, listener);
    }

    /**
     * Returns -1 if init has not run yet; the same holds for the other placement getters.
     */
    public static int getBannerHomePlacementId() {
        return bannerHomePlacementId;
    }

    public static int getBannerArticlePlacementId() {
        return bannerArticlePlacementId;
    }

    public static int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    public static int getPaveArticlePlacementId() {
        return paveArticlePlacementId;
    }


}
