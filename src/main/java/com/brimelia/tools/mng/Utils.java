/*
 * Package-private helpers for the MNG module: debug and error logging under one shared tag,
 * dp-to-pixel conversion and a tablet check.
 */
package com.brimelia.tools.mng;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

public class Utils {

    static void d(String message) {
        Log.d("Module MNG", message);
    }

    static void e(String message) {
        Log.e("Module MNG", message);
    }

    static int dpToPx(int dp) {
        // Uses the system display density and truncates, e.g. 10 dp at density 2.625 gives 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    static boolean isTablet(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only the LARGE and XLARGE screen-size buckets count as tablet; SMALL, NORMAL and
        // undefined sizes do not.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


}
