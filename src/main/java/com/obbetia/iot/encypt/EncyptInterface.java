/*
 * Encodes and decodes byte arrays, either whole or as a slice given by offset and count.
 */
package com.obbetia.iot.encypt;

public interface EncyptInterface {

    byte[] encode(byte[] source);
    byte[] encode(byte[] source, int offset, int count);

    byte[] decode(byte[] source);
    byte[] decode(byte[] source, int offset, int count);
}
