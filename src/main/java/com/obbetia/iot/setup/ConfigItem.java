/*
 * A named setting holding an integer or a string value, with setters that report whether the
 * stored value changed.
 */
package com.obbetia.iot.setup;

public class ConfigItem {
    private String name;
    private Integer intValue;
    private String strValue;

    public ConfigItem(String name, Integer intValue) {
        this.name = name;
        this.intValue = intValue;
    }

    public ConfigItem(String name, String strValue) {
        this.name = name;
        this.strValue = strValue;
    }

    public String getName() {
        return name;
    }

    public Integer getIntValue() {
        return intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    /**
     * Returns true only for a non-null value that differs from the current one, so callers can
     * skip saving; null never clears the value.
     */
    public boolean setIntValue(Integer intValue) {
        if (intValue == null || intValue.equals(this.intValue))
            return false;
        this.intValue = intValue;
        return true;
    }

    public boolean setStrValue(String strValue) {
        if (strValue == null || strValue.equals(this.strValue))
            return false;
        this.strValue = strValue;
        return true;
    }
}
