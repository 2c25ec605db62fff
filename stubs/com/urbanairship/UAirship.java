// Stand-in for the Urban Airship (Airship) push SDK. Nothing takes off: the instance belongs to the
// running Application, found through ActivityThread.currentApplication() (set in a real process and
// under Robolectric), and is made anew when that Application changes (a new process or test).
// The channel keeps the tags it is given, the push manager the notifications flag, the analytics
// the last screen tracked; nothing leaves the device.
package com.urbanairship;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship mShared;

    private final Application mApplication;
    private final AirshipChannel mChannel = new AirshipChannel();
    private final PushManager mPushManager = new PushManager();
    private final Analytics mAnalytics = new Analytics();

    private UAirship(Application application) {
        mApplication = application;
    }

    public static synchronized UAirship shared() {
        Application application = ActivityThread.currentApplication();
        if (mShared == null || mShared.mApplication != application) {
            mShared = new UAirship(application);
        }
        return mShared;
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public AirshipChannel getChannel() {
        return mChannel;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    public Analytics getAnalytics() {
        return mAnalytics;
    }
}
