// Stand-in for the AddApptr AATKit SDK's banner layout: only named by the delegate; the stand-in
// never has a banner to give.
package com.intentsoftware.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {

    public BannerPlacementLayout(Context context) {
        super(context);
    }
}
