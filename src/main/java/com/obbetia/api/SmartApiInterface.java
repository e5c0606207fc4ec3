package com.obbetia.api;

import com.obbetia.discover.DiscoverManagerInterface;

/**
 * API接口，所有外部想要调用的接口都定义在该接口中
 */
public interface SmartApiInterface extends DiscoverManagerInterface {
}
