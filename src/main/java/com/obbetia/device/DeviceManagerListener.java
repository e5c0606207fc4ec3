/*
 * Callbacks that DeviceManager fires for list changes, device renames and the success of store
 * operations.
 */
package com.obbetia.device;

import com.obbetia.core.DeviceInf;
import com.obbetia.persistence.POperateType;

import java.util.List;

public interface DeviceManagerListener {
    public void deviceListChanged(List<DeviceInf> list);

    public void deviceNameChanged(DeviceInf device);

    public void onOperateResult(POperateType type, boolean result);
}
