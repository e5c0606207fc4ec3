/*
 * Events a TransmitPack handles: decoded incoming data and a change in one client's link.
 */
package com.obbetia.transmit;

public interface TransmitPackListener {
    byte[] onReceiveData(byte[] data);

    boolean onTransmitClientOnlineChange(TransmitClientInf transmitClient, boolean status);

}
