package com.obbetia.core;

/**
 * How a device is reached. compare and update accept any object, so implementations must check
 * its type.
 */
public interface TransmitInfoInf {
    public boolean compare(Object transmitInfo);

    public boolean update(Object transmitInfo);

    public DataFrom getFrom();
}
