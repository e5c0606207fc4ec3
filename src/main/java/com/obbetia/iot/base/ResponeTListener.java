/*
 * Callback pair receiving either a successful payload or an error code with a message.
 */
package com.obbetia.iot.base;

public interface ResponeTListener<T> {


    void onData(T respone);
    void onFail(int code, String msg);
}
