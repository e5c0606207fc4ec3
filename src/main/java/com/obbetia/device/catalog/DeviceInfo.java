/*
 * Plain bean that Gson fills from all_device.json. Its fields match the JSON keys deviceType,
 * deviceTypeId and deviceNames, and any key missing from the file leaves its field null.
 */
package com.obbetia.device.catalog;

import java.util.List;

public class DeviceInfo {

    private String deviceType;
    private String deviceTypeId;
    private List<DeviceName> deviceNames;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public List<DeviceName> getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceNames(List<DeviceName> deviceNames) {
        this.deviceNames = deviceNames;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
