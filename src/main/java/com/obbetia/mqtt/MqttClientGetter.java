/*
 * Supplies the Paho MqttClient that each MQTTTarget uses to subscribe, unsubscribe and publish.
 */
package com.obbetia.mqtt;

import org.eclipse.paho.client.mqttv3.MqttClient;

public interface MqttClientGetter {

   MqttClient getClient();

}
