/*
 * Declares an empty class with no fields or methods.
 */
package com.obbetia.device.iot;

public class DeviceListManager {
}
