/*
 * Discovery manager contract: current device list and a search trigger, with listener registration
 * inherited.
 */
package com.obbetia.discover;

import com.obbetia.core.DeviceInf;
import com.obbetia.core.ListenerManagerInf;

import java.util.List;

public interface DiscoverManagerInterface extends ListenerManagerInf<DiscoverManagerListener>{
    /**
     * 约定：封装为函数调用，而不是变量
     */
    public List<DeviceInf> getSearchDeviceList();

    /**
     * 开始搜索设备
     */
    void search();
}
