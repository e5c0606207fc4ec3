/*
 * Callback that hands a received UDP packet on for device discovery.
 */
package com.obbetia.discover.sky;

import java.net.DatagramPacket;

public interface DataReceiveCallback {
    void discoverDevice(DatagramPacket receivePacket);
}
