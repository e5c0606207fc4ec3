/*
 * Single-method source of a String key, extended by DataSeqSetter.
 */
package com.obbetia.iot.encypt;

public interface KeyGetter {

    String getKey();
}
