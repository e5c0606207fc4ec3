/*
 * Receives a device whose name has changed.
 */
package com.obbetia.iot.updator;

import com.obbetia.core.DeviceInf;

public interface NameChangeListener {
    void onNameChange(DeviceInf deviceInf);
}
