// Stand-in for the Accengage (ad4screen) SDK's device information: the key/value pairs to send.
package com.ad4screen.sdk.service.modules.profile;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInformation {

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    public void set(String key, Integer value) {
        mValues.put(key, value);
    }

    public Map<String, Object> getValues() {
        return Collections.unmodifiableMap(mValues);
    }
}
