/*
 * Callbacks an MQTTTarget raises on online and offline changes, failed publishes and incoming
 * payloads.
 */
package com.obbetia.mqtt;

import java.nio.ByteBuffer;
import java.util.List;

public interface MQTTListener {

    void onConnected(MQTTTarget mqttTarget);
    void onDisconnected(MQTTTarget mqttTarget, ErrorType errorType);
    void onTransitFail(MQTTTarget mqttTarget, Object data);
    List<ByteBuffer> onReceive(MQTTTarget mqttTarget, byte[] bytes, String topic);


}
