/*
 * Callback receiving a device, the isBand flag and a boolean result.
 */
package com.obbetia.iot.bind;

import com.obbetia.core.DeviceInf;

public interface BindListener {

    void onOperateResult(DeviceInf device, boolean isBand, boolean result);
}
