package com.obbetia.transmit;

/**
 * Mqtt 账号获取接口
 */
public interface MqttAccountListener {
    /**
     *  Mqtt 账号更新回调
     */
    void onAccountUpdate(String uid,MqttAccount account);
}
