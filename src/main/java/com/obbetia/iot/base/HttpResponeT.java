package com.obbetia.iot.base;

/**
 * Gson bean of a server answer that carries data.
 */
public class HttpResponeT<T> extends HttpRespone {
    private T data;

    public T getData() {
        return data;
    }
}
