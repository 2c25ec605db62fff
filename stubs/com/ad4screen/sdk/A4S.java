// Stand-in for the Accengage (ad4screen) SDK: the device information it is sent is recorded,
// nothing leaves the device. One instance per Application; a new
// Application (a new process or test) gets a new one.
package com.ad4screen.sdk;

import android.content.Context;

import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

import java.util.LinkedHashMap;
import java.util.Map;

public class A4S {

    private static A4S mInstance;

    private final Context mApplicationContext;
    private final Map<String, Object> mDeviceInformation = new LinkedHashMap<>();

    private A4S(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static synchronized A4S get(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mApplicationContext != applicationContext) {
            mInstance = new A4S(applicationContext);
        }
        return mInstance;
    }

    /**
     * Each value sent replaces the one recorded under the same key.
     */
    public void updateDeviceInformation(DeviceInformation deviceInformation) {
        mDeviceInformation.putAll(deviceInformation.getValues());
    }
}
