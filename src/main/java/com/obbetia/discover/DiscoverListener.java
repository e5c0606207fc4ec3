/*
 * Callback that receives each device a discovery source reports.
 */
package com.obbetia.discover;

import com.obbetia.core.DeviceInf;

public interface DiscoverListener {
    void onDiscovered(DeviceInf deviceInf);
}
