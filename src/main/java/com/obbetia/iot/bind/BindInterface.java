/*
 * Contract for binding or unbinding a device, with the outcome reported to a BindListener.
 */
package com.obbetia.iot.bind;

import com.obbetia.core.DeviceInf;

public interface BindInterface {

    boolean bind(DeviceInf device, BindListener listener);
    boolean unbind(DeviceInf device, BindListener listener);
}
