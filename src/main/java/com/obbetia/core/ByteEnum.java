package com.obbetia.core;

/**
 * 指定一个可以取出Byte的Enum类的接口
 */
public interface ByteEnum {
    /**
     * 取出该Enum包含的byte值。
     * @return byte值。
     */
    byte getByteValue();
}
