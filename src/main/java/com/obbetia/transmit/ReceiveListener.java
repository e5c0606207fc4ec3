/*
 * Generic callback that hands over received bytes together with the device they came from.
 */
package com.obbetia.transmit;

import java.nio.ByteBuffer;

/**
 * 数据接收监听
 */
public interface ReceiveListener<T> {
    void onReceiveData(T device, ByteBuffer data);
}
