// Stand-in for the Outbrain recommendations SDK: no recommendation is ever fetched here, so
// registering needs nothing.
package com.outbrain.OBSDK;

import android.content.Context;

public class Outbrain {

    private Outbrain() {
    }

    public static void register(Context context) {
    }
}
