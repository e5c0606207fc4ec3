/*
 * Converts between packets of type T and bytes in a ByteBuffer, with a settable byte order, and
 * exposes each packet's id, class and length.
 */
package com.obbetia.iot.encypt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface PacketParser<T, E> {

    T parse(ByteBuffer buffer, E extract);

    ByteBuffer encode(T value, E extract);

    byte[] encode(byte[] immutiable, E extract);

    ByteOrder getByteOrder();

    void setByteOrder(ByteOrder order);

    int getPacketId();

    Class<T> getPacketClass();

    int getPacketLength();
}
