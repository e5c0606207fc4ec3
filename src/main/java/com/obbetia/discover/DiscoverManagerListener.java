/*
 * Manager listener: new-device events inherited, plus notification with the whole updated list.
 */
package com.obbetia.discover;

import com.obbetia.core.DeviceInf;
import com.obbetia.iot.updator.NewDeviceListener;

import java.util.ArrayList;

public interface DiscoverManagerListener extends NewDeviceListener{
    void onDeviceListChange(ArrayList<DeviceInf> devices);
}
