/*
 * Callbacks for broker connection changes and for user data arriving on a topic.
 */
package com.obbetia.mqtt;

public interface MQTTServerListener {

    void onServerConnChange(boolean isConn);

    boolean onUserData(String topic, byte[] data, boolean retain);

}
