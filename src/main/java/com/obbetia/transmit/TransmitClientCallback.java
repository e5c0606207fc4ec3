/*
 * Events a transmit client reports back to its owner: link status changes, send results, incoming
 * messages and heartbeat checks. TransmitManager's implementation finds the device pack by the
 * client's bound UID.
 */
package com.obbetia.transmit;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 连接回调，
 * 分包回调
 * onReceiveMsg接收数据
 */
public interface TransmitClientCallback {
    // transmitClient 连接回调
    void onConnectedSucessed(TransmitClientInf transmitClient,boolean status);
    // transmitClient 发送数据成功回调
    void onSendDataSuccessed();
    // transmitClient 发送数据失败回调
    void onSendDataFailed();
    // 返回进行下一步处理的包，topic如果为null，是TCP或加密通道，否则，则为mqtt通道
    List<ByteBuffer> onReceiveMsg(TransmitClientInf transmitClientInf, byte[] msg,String topic);


    void onBeatHeartChecked(TransmitClientInf transmitClient);
}
