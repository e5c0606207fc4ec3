package com.obbetia.core;

/**
 * 配置器的种类
 */
public enum ConfigType {
    /**
     * SkyConfig配置器
     */
    SkyConfig
}
