// Stand-in for the Outbrain recommendations SDK: register keeps the application context.
package com.outbrain.OBSDK;

import android.content.Context;

public class Outbrain {

    private static Context mApplicationContext;

    private Outbrain() {
    }

    public static void register(Context context) {
        mApplicationContext = context.getApplicationContext();
    }
}
