/*
 * Adds and removes listeners of type T, each returning a boolean result.
 */
package com.obbetia.core;

public interface ListenerManagerInf<T> {
    boolean addListener(T listener);

    boolean removeListener(T listener);
}
