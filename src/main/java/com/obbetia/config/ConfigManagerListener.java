package com.obbetia.config;

import com.obbetia.core.DeviceInf;

/**
 * Receives configuration results that ConfigManager relays to every registered listener.
 */
public interface ConfigManagerListener {
    /**
     * 配置完成
     * @param deviceInf 设备
     */
    void onConfigFinished(DeviceInf deviceInf);

    /**
     * 配置失败
     */
    void onConfigError();
}
