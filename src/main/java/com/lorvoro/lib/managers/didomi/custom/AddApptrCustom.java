/*
 * Ties one consent vendor id to the AddApptr ad manager: when checkPurpose finds consent granted,
 * it initialises AddApptrManager, and refused consent does nothing.
 */
package com.lorvoro.lib.managers.didomi.custom;

import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.managers.aatkit.AddApptrManager;

public class AddApptrCustom extends BaseCustomSDK {

    private static final String VENDOR_ID = "377";

    public AddApptrCustom() {
        super(VENDOR_ID);
    }

    @Override
    public void enableSDK() {
        AddApptrManager.init(NobsApp.getInstance());
    }

    @Override
    public void disableSDK() {
        // Nothing to do;
    }
}
