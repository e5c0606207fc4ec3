/*
 * Receives a device whose authorization state has changed.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.DeviceInf;

public interface AuthChangeListener {
    void onAuthChange(DeviceInf deviceInf);
}
