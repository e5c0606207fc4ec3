/*
 * Supplies the list of devices found by discovery.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.DeviceInf;

import java.util.List;

public interface DiscoveryListProvider {
    List<DeviceInf> getDiscoveryList();
}
