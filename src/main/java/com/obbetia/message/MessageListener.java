package com.obbetia.message;

/**
 * 消息监听
 */
public interface MessageListener {

    /**
     * 监听APP信息的获取
     */
    void onMessage(Message msg);
}
