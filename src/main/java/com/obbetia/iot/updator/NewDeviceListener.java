/*
 * Receives each newly found device, including replays of earlier discoveries.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.DeviceInf;

public interface NewDeviceListener {
    void onNewDevice(DeviceInf deviceInfo);
}
