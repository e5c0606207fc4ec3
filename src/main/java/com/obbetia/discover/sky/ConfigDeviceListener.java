/*
 * Callback for a device reported as configured.
 */
package com.obbetia.discover.sky;

import com.obbetia.core.DeviceInf;

public interface ConfigDeviceListener {
    void onConfigedDevice(DeviceInf deviceInf);
}
