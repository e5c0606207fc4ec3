/*
 * Receives pushed data for a device; returns whether it handled it.
 */
package com.obbetia.iot.updator;

public interface PushListener {
    boolean onPush(String deviceId, byte[] data);
}
