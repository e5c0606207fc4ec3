/*
 * Read-only device view: UID, type, name, model, enabled flag and data source, plus compare and
 * update against any object.
 */
package com.obbetia.core;

public interface DeviceInf {
    public String getDeviceUID();

    public String getDeviceType();

    public String getDeviceName();

    public String getDeviceModel();

    public boolean isEnable();

    public boolean compare(Object deviceInf);

    public boolean update(Object deviceInf);

    public DataFrom getFrom();
}
