package com.obbetia.core;

/**
 * Transmit info of Sky devices: address, protocol bits, key, version and auth flag.
 */
public interface TransmitInfoSkyInf extends TransmitInfoInf, AuthGetter {
    public String getIP();

    public int getPort();

    public int getProtocol();

    public Integer getVersion();

    public String getKey();
}
