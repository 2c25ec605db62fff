// Stand-in for the AddApptr AATKit SDK's configuration: it carries the delegate to AATKit.init.
package com.intentsoftware.addapptr;

import android.app.Application;

public class AATKitConfiguration {

    private AATKit.Delegate mDelegate;

    public AATKitConfiguration(Application application) {
    }

    public void setDelegate(AATKit.Delegate delegate) {
        mDelegate = delegate;
    }

    AATKit.Delegate getDelegate() {
        return mDelegate;
    }
}
