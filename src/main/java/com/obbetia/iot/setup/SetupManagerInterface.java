/*
 * Read and write access to named string and integer settings.
 */
package com.obbetia.iot.setup;

public interface SetupManagerInterface {
    String getStrValue(String key);
    Integer getIntValue(String key);
    void setIntValue(String key, int value);
    void setStrValue(String key, String value);
}
