/*
 * Failure causes for MQTT connection, subscription, device presence, unknown errors or user
 * action.
 */
package com.obbetia.mqtt;

public enum ErrorType {
	NetworkError,
	ConnectToServerFail,
	SubscribeFail,
	DeviceOffline,
	DeviceNeverOnline,
    Unkown,
    ByUser
}
