/*
 * Writes debug messages to the Android log under one tag.
 */
package com.brimelia.tools.videoplayer;

import android.util.Log;

public class Utils {
    private static final String TAG = "VideoPlayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
