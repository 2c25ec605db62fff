// Stand-in for the Teads SDK entry point: it makes in-read placements that never have an ad.
package tv.teads.sdk;

import android.content.Context;

public final class TeadsSDK {

    public static final TeadsSDK INSTANCE = new TeadsSDK();

    private TeadsSDK() {
    }

    public InReadAdPlacement createInReadPlacement(Context context, int placementId, AdPlacementSettings settings) {
        return new InReadAdPlacement(placementId);
    }
}
