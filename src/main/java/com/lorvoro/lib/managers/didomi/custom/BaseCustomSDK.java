package com.lorvoro.lib.managers.didomi.custom;

import android.util.Log;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

public abstract class BaseCustomSDK {

    private static final String LOG_TAG = "DIDOMI_base";

    private String className;

    public BaseCustomSDK (String className) {
        this.className = className;
    }

    /**
     * A null or empty id skips both callbacks. A null consent status counts as refused, so
     * disableSDK runs.
     */
    public void checkPurpose(Didomi didomi) throws DidomiNotReadyException {
        if (className != null && !className.isEmpty()) {

            Boolean status = didomi.getUserConsentStatusForVendor(className);
            if (status != null && status) {
                Log.d(LOG_TAG, "loadVendor - "+ className + " is Enable");
                enableSDK();
            } else {
                Log.d(LOG_TAG, "loadVendor - "+ className + " is Disable");
                disableSDK();
            }
        }
    }

    public abstract void enableSDK();
    public abstract void disableSDK();

}
