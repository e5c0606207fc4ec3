/*
 * Receives changed transmit information of a device.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.DeviceTransmit;

public interface TransmitInfoChangeListener {
    void onTransmitInfoChange(DeviceTransmit deviceTransmit);
}
