/*
 * Offers two static entry points: one accepting an APICallback, one returning a
 * DeviceManagerInterface.
 */
package com.obbetia.api;

import com.obbetia.device.DeviceManagerInterface;

public class APIGetter {
    static public void requireApi(APICallback callback) {

    }

    static public DeviceManagerInterface getDeviceManager() {
        return null;
    }
}
