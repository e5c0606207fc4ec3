/*
 * States of an MQTTTarget's subscription cycle and device presence.
 */
package com.obbetia.mqtt;

public enum RunningStatus{
        toSubscribe,
        subscribing,
        subscribed,
        connectted,
        disconnectted,
        toUnsubscribe,
        unsubscribing,
        unsubscribed
}
