package com.obbetia.config;

/**
 * One implementation per configuration algorithm; ConfigManager holds one instance at a time.
 */
public interface ConfigInterface {

    /**
     * 判断是否在配置
     * @return true-表示正在配置
     */
    boolean isConfiging();
    /**
     * 开始配置指定设备
     * @param ssid WIFI名称
     * @param password WIFI密码
     * @param clientIp 手机客户端IP
     */
    void startConfig(String ssid, String password, int clientIp);

    /**
     * 停止配置
     */
    void stopConfig();
}
