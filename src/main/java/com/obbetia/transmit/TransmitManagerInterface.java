/*
 * Public contract of the per-device transport manager: register listeners globally or per device,
 * send bytes to a device, switch MQTT use, and query whether links exist and whether the device is
 * online.
 */
package com.obbetia.transmit;

import com.obbetia.core.DeviceTransmit;

/**
 * 数据分发类
 */
public interface TransmitManagerInterface {

    boolean addListener(DeviceTransmit device, TransmitManagerListener listener);

    boolean removeListener(DeviceTransmit device, TransmitManagerListener listener);

    boolean isMqttDisable();

    void setMqttDisable(boolean mqttDisable);

    boolean sendData(DeviceTransmit device, byte[] originData);

    boolean isConnected(String deviceUID);

    Boolean isOnline(String deviceUID);

}
