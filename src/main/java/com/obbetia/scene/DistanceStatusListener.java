/*
 * Adds a connection status callback to the distance callbacks.
 */
package com.obbetia.scene;

public interface DistanceStatusListener extends DistanceListener {
    void onConnectStatus(boolean connect);
}
