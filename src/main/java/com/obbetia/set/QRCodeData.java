/*
 * Holds three strings describing a device (its UID, name and type) through plain setters and
 * getters with no checks, so a field that was never set reads as null.
 */
package com.obbetia.set;

public class QRCodeData {
	private String device_uid;
	private String device_name;
	private String device_type;
	public void setDeviceUID(String uid) {
		device_uid = uid;
	}
	public void setDeviceName(String name) {
		device_name = name;
	}
	public void setDeviceType(String type) {
		device_type = type;
	}
	public String getDeviceUID() {
		return device_uid;
	}
	public String getDeviceName() {
		return device_name;
	}
	public String getDeviceType() {
		return device_type;
	}
}
