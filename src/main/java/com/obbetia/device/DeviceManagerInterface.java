/*
 * Combines device storage, catalog lookup and listener management with an explicit list refresh.
 */
package com.obbetia.device;

import com.obbetia.core.ListenerManagerInf;

public interface DeviceManagerInterface extends DeviceContainerInterface, DeviceCatalogInf,
        ListenerManagerInf<DeviceManagerListener> {
    public void refreshList();
}
