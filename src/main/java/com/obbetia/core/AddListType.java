/*
 * Enum of two constants, with ordinal 0 for AVAILABLE and 1 for CONFIGURE.
 */
package com.obbetia.core;

/**
 * 设备添加类型，可用设备，或配置中设备。
 */
public enum AddListType {
    AVAILABLE,
    CONFIGURE
}
