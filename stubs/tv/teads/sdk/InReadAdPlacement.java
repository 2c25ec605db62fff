// Stand-in for the Teads SDK's in-read placement: every request answers "no ad" through the
// listener's onFailToReceiveAd, posted on the main looper.
package tv.teads.sdk;

import android.os.Handler;
import android.os.Looper;

public class InReadAdPlacement {

    private final int mPlacementId;

    InReadAdPlacement(int placementId) {
        mPlacementId = placementId;
    }

    public void requestAd(AdRequestSettings settings, final InReadAdListener listener) {
        final String reason = "No ad for placement " + mPlacementId + " on " + settings.getPageSlotUrl();
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailToReceiveAd(reason));
    }
}
