package com.obbetia.config;

import com.obbetia.core.ConfigType;
import com.obbetia.core.ListenerManagerInf;

/**
 * 配置器接口。
 */
public interface ConfigManagerInterface extends ListenerManagerInf<ConfigManagerListener> {

    /**
     * 开始配置指定目标设备
     * @param ssid WIFI名称
     * @param password WIFI密码
     * @param deviceType 设定类型
     * @param deviceName 设定名称
     */
    void startConfig(String ssid, String password, String deviceType, String deviceName);
    /**
     * 开始配置指定设备
     * @param ssid WIFI名称
     * @param password WIFI密码
     * @param type 使用指定类型配置
     */
    void startConfig(String ssid, String password, ConfigType type);

    /**
     * 停止配置
     */
    void stopConfig();

}
