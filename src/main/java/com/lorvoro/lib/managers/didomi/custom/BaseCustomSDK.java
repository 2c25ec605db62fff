/*
 * Base for per-vendor wrappers: checkPurpose reads Didomi's consent for the stored vendor id and
 * calls the subclass's enableSDK or disableSDK hook.
 */
package com.lorvoro.lib.managers.didomi.custom;

import android.util.Log;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

public abstract class BaseCustomSDK {

    private static final String LOG_TAG = "DIDOMI_base";

    private String vendorId;

    public BaseCustomSDK (String vendorId) {
        this.vendorId = vendorId;
    }

    public void checkPurpose(Didomi didomi) throws DidomiNotReadyException {
        // A null or empty id skips the check, so neither hook is called.
        if (vendorId != null && !vendorId.isEmpty()) {

            Boolean status = didomi.getUserConsentStatusForVendor(vendorId);
            // A null status is treated like false, so only an explicit true consent enables the
            // SDK.
            if (status != null && status) {
                Log.d(LOG_TAG, "loadVendor - "+ vendorId + " is Enable");
                enableSDK();
            } else {
                Log.d(LOG_TAG, "loadVendor - "+ vendorId + " is Disable");
                disableSDK();
            }
        }
    }

    public abstract void enableSDK();
    public abstract void disableSDK();

}
