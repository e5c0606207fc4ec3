/*
 * Exposes the current MqttAccount, with ListenerManagerInf handling MqttAccountListener callbacks.
 */
package com.obbetia.transmit;

import com.obbetia.core.ListenerManagerInf;

public interface MqttAccountGetterInf extends ListenerManagerInf<MqttAccountListener> {
    MqttAccount getMqttAccount();
    void requireAccount();
}
