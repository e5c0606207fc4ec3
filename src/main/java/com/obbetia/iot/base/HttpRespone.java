package com.obbetia.iot.base;

/**
 * Gson bean of a server answer: code 0 means success, msg tells why not.
 */
public class HttpRespone {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
