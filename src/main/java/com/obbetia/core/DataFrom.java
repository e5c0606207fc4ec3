package com.obbetia.core;

/**
 * 数据的来源。
 */
public enum DataFrom {
    /** 用户输入的 */
    User,
    /** 发现的结果 */
    Discovery,
    /** 在线服务器的 */
    Online,
    /** 透传 */
    Transmit
}
