/*
 * Extends DeviceTransmit for Sky transmit info, exposing IP, port, protocol, version, key and auth
 * flag by casting the held info to TransmitInfoSkyInf. The package-private constructor accepts
 * only that type, which the casts rely on.
 */
package com.obbetia.core;

public class DeviceTransmitSky extends DeviceTransmit implements TransmitInfoSkyInf {
    DeviceTransmitSky(DeviceBase deviceBase, TransmitInfoSkyInf transmitDataInf) {
        super(deviceBase, transmitDataInf);
    }

    private DeviceTransmitSky() {

    }

    @Override
    public String getIP() {
        return ((TransmitInfoSkyInf) mTransmitInfoInf).getIP();
    }

    @Override
    public int getPort() {
        return ((TransmitInfoSkyInf) mTransmitInfoInf).getPort();
    }

    @Override
    public int getProtocol() {
        return ((TransmitInfoSkyInf) mTransmitInfoInf).getProtocol();
    }

    @Override
    public Integer getVersion() {
        return ((TransmitInfoSkyInf) mTransmitInfoInf).getVersion();
    }

    @Override
    public String getKey() {
        return ((TransmitInfoSkyInf) mTransmitInfoInf).getKey();
    }

    @Override
    public Integer getAuthFlag() {
        return ((TransmitInfoSkyInf) mTransmitInfoInf).getAuthFlag();
    }
}
