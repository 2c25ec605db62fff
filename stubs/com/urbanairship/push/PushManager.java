// Stand-in for the Airship push SDK's push manager: it keeps the user-notifications flag.
package com.urbanairship.push;

public class PushManager {

    private boolean mUserNotificationsEnabled = false;

    public void setUserNotificationsEnabled(boolean enabled) {
        mUserNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return mUserNotificationsEnabled;
    }
}
