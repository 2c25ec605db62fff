// Stand-in for the Teads SDK's in-read ad listener.
package tv.teads.sdk;

import tv.teads.sdk.renderer.InReadAdView;

public interface InReadAdListener {
    void onAdReceived(InReadAdView inReadAdView, AdRatio adRatio);

    void onAdRatioUpdate(AdRatio adRatio);

    void onFailToReceiveAd(String failReason);

    void onAdError(int code, String description);

    void onAdExpandedToFullscreen();

    void onAdCollapsedFromFullscreen();

    void onAdClicked();

    void onAdImpression();

    void onAdClosed();

    void adOpportunityTrackerView(AdOpportunityTrackerView trackerView);
}
