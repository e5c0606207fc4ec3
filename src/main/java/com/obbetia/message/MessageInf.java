package com.obbetia.message;

import com.obbetia.core.ListenerManagerInf;

/**
 * 消息接口.
 */
public interface MessageInf extends ListenerManagerInf<MessageListener> {
}
