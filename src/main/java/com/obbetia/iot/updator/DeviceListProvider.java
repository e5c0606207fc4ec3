/*
 * Supplies the current device list and triggers its refresh.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.DeviceInf;

import java.util.List;

public interface DeviceListProvider {
    List<DeviceInf> getDeviceList();
    void refreshDeviceList();
}
