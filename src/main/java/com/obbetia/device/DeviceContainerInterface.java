package com.obbetia.device;

import com.obbetia.core.DeviceInf;

import java.util.List;

/**
 * Holds the current set of devices; add and delete report success as a boolean.
 */
public interface DeviceContainerInterface {

    /**
     * 添加设备，以为是之前没有的设备
     *
     * @param device
     * @return
     */
    public boolean addDevice(DeviceInf device);

    /**
     * 删除设备
     *
     * @param device
     * @return
     */
    public boolean deleteDevice(DeviceInf device);

    /**
     * 返回当前已有设备
     *
     * @return
     */
    public List<DeviceInf> getDeviceList();
}
