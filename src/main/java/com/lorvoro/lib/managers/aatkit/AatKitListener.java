/*
 * Callback for ad availability on one AddApptr placement, identified by placement id.
 */
package com.lorvoro.lib.managers.aatkit;

public interface AatKitListener {

    void onHaveAd(int placementId);
    void onNoAd(int placementId);
}
