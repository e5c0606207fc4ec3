package com.obbetia.message;

/**
 *
 * 唯一ID提供器。
 */
public interface  IDGetter {
    /**
     * 获得唯一ID
     */
    String getID();
}
