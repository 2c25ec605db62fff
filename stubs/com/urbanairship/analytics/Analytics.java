// Stand-in for the Airship push SDK's analytics: it keeps the last screen tracked.
package com.urbanairship.analytics;

public class Analytics {

    private String mLastScreen;

    public void trackScreen(String screen) {
        mLastScreen = screen;
    }
}
