package com.obbetia.core;

/**
 * 获得APP权限。
 */
public interface AuthGetter {
    /**
     * 获得APP权限
     * @return APP权限。
     */
    Integer getAuthFlag();
}
