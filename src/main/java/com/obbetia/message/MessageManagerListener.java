package com.obbetia.message;

import java.util.List;

/**
 * 消息监听
 */
public interface MessageManagerListener extends MessageListener {

    /**
     * 监听消息队列的改变
     */
    void onMessageListChange(List<Message> messages);

}
