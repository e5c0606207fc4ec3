package com.obbetia.device;

import java.util.List;

/**
 * 描述设备介绍信息（设备的类型和名称）
 *
 */
public interface DeviceCatalogInf {


    /**
     * 获取所有设备类型
     */
    public List<String> getAllDeviceType();
    /**
     * 根据该设备类型的设备名称
     * @param type  TARGET_TYPE的getName函数返回参数
     */
    public List<String> getAllDeviceNameWithType(String type);

    /**
     * 点击设备添加前需要的介绍内容，根据这些信息添加相关设备
     * @param type 设备类型
     * @param name 设备名称
     * @return
     */
    public int addDeviceIntroduce(String type, String name);
}
