// Stand-in for the Teads SDK's in-read ad view (the stand-in never fills one).
package tv.teads.sdk.renderer;

import android.content.Context;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {

    public InReadAdView(Context context) {
        super(context);
    }
}
