/*
 * Implemented by anything that can hand out a device's TransmitInfoInf.
 */
package com.obbetia.core;

public interface TransmitInfoGetter {
    public TransmitInfoInf getTransmitData();
}
