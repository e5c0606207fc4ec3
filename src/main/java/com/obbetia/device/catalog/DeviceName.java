package com.obbetia.device.catalog;

/**
 * Gson bean: one model name of a device type in all_device.json.
 */
public class DeviceName {
    private String name;

    public String getName() {
        return name;
    }
}
