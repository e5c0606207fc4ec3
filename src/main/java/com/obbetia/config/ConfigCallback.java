package com.obbetia.config;

import com.obbetia.core.DeviceInf;

/**
 * 给配置器配置设备的回调
 */
public interface ConfigCallback {
    /**
     * 配置成功
     * @param deviceInf 设备
     */
    void onConfigFinished(DeviceInf deviceInf);

    /**
     * 配置失败
     */
    void onConfigFailed();
}
