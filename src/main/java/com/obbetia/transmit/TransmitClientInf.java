/*
 * Common lifecycle for one transport link: start, stop and send, plus a connection state in which
 * null means not yet known.
 */
package com.obbetia.transmit;

/**
 *  数据传输接口,包括tcp连接，mqtt连接等
 */
public interface TransmitClientInf {
    /**启动 */
    public void start();
    public String getBinderDeviceUID();

    /**在线状态*/
    Boolean isConnected();

    void sendData(Object data);

    public void stop();
}
