/*
 * Receives a device's incoming bytes and changes in its overall online status.
 */
package com.obbetia.transmit;

import com.obbetia.core.DeviceTransmit;

public interface TransmitManagerListener {
    void onReceiveData(DeviceTransmit device, byte[] data);

    void onDeviceOnlineChange(DeviceTransmit device, boolean status);

}
