/*
 * Receives WiFi connect success, connect failure and network-name list updates during
 * configuration.
 */
package com.obbetia.skyconfig;

import java.util.List;

/**
 * 连接WiFi的回调接口
 *
 */
public interface SkyConfigWIFIListener {
	void onConnectWifiSuccessStartConfig();
	void onConnectWifiFailureStopConfig();
	void onSsidListUpdate(List<String> ssidList);
}
