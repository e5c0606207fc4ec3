package com.obbetia.message;

import com.obbetia.core.ListenerManagerInf;
import com.obbetia.persistence.PersistenceInterface;

/**
 * 消息管理接口
 */
public interface MessageManagerInferface extends ListenerManagerInf<MessageManagerListener>,PersistenceInterface<Message> {
}
