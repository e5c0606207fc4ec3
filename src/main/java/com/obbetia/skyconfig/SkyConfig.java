/*
 * Wraps one process-wide SkyConfigAndroidImp, which connects to WiFi and multicasts credentials,
 * and listens through SkyDiscover for a device that reports itself configured. The wrapper and the
 * callback are static. The first constructor builds the wrapper with its context; each later
 * constructor only replaces the callback, so WiFi failures reach the newest callback.
 */
package com.obbetia.skyconfig;

import android.content.Context;

import com.obbetia.config.ConfigCallback;
import com.obbetia.config.ConfigInterface;
import com.obbetia.core.DeviceInf;
import com.obbetia.discover.sky.ConfigDeviceListener;
import com.obbetia.discover.sky.SkyDiscover;
import com.obbetia.utils.Logger;

import java.util.HashSet;
import java.util.List;

/**
 *  SkyConfig用于设备联网配置：先连接WiFi，再发送配置信息，并监听已配置的设备。
 *  @see ConfigCallback
 *  @see ConfigInterface
 */
public class SkyConfig implements ConfigInterface{
	SkyDiscover mSkyDiscover;
	private static ConfigCallback callback; // static, so the shared skyConfig reports to the newest one
	private static SkyConfigAndroidImp skyConfig;
	private boolean isRunning = false;
	private HashSet<DeviceInf> configDevices = new HashSet<DeviceInf>();
	private ConfigDeviceListener mConfigDeviceListener = new MyConfigDeviceListener();
	
	public SkyConfig(Context context, ConfigCallback callback) {
		SkyConfig.callback = callback;
		mSkyDiscover = SkyDiscover.getInstance(context);
		if (skyConfig == null) {
			skyConfig = new SkyConfigAndroidImp(context, new SkyConfigWIFIListener() {
							
							@Override
							public void onConnectWifiSuccessStartConfig() {
								Logger.i("onConnectWifiSuccessStartConfig");
							}
							
							@Override
							public void onConnectWifiFailureStopConfig() {
								SkyConfig.callback.onConfigFailed();
								Logger.i("onConnectWifiFailureStopConfig");
							}

							@Override
							public void onSsidListUpdate(List<String> ssidList) {
								Logger.i("onSsidListUpdate: ");
							}
						});						
		}
	}

	@Override
	public void startConfig(String ssid, String password, int clientIP) {
		if (isRunning ) {
			return;
		}
		configDevices.clear();
		isRunning = true;
		try {
			// The listener is registered before sending starts, so a device that answers early is
			// still heard.
			mSkyDiscover.registerConfigDeviceListener(mConfigDeviceListener);
			skyConfig.startConfig(ssid, password);
			Logger.i("skyConfig.startConfig");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	public void stopConfig() {
		if (isRunning ) {
			isRunning = false;
			skyConfig.stopConfig();
			mSkyDiscover.unregisterConfigDeviceListener(mConfigDeviceListener);
		}
	}

	@Override
	public boolean isConfiging() {
		return isRunning;
	}
	
	private class MyConfigDeviceListener implements ConfigDeviceListener {
		@Override
		public void onConfigedDevice(DeviceInf device) {
			configDevices.add(device);
			callback.onConfigFinished(device);
			Logger.i("skyConfig.stopConfig");
			stopConfig();
		}
	}
}
