/*
 * Joins the target WiFi first and only then multicasts the credentials. startConfig stores the
 * ssid and password, sets the running flag and asks WiFiConnecter to connect. The connect success
 * callback starts SkyConfigImp with the stored values, but only if the flag is still set. A
 * connect failure or a failed start clears the flag and notifies the listener; stopConfig clears
 * the flag and stops the sender. Network-name list updates go to the same listener.
 */
package com.obbetia.skyconfig;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.obbetia.utils.Logger;
import com.obbetia.wificonnecter.WIFISSIDList;
import com.obbetia.wificonnecter.WiFiConnecter;

import java.util.List;

public class SkyConfigAndroidImp implements SkyConfigAndroid{
	private SkyConfigImp skyConfigImp;
	private WiFiConnecter connecter;
	private boolean isRunningConfig = false;
	private String ssid;
	private String passwd;
	private SkyConfigWIFIListener listener;
	private WIFISSIDList.WIFISSIDListener ssidlistener = new WIFISSIDList.WIFISSIDListener() {
		
		@Override
		public void onSSIDListUpdate(List<String> ssidList) {
			if (listener != null) {
				listener.onSsidListUpdate(ssidList);
			}
		}
	};
	
	private WiFiConnecter.WIFIConnectListener connecterListener = new WiFiConnecter.WIFIConnectListener() {
		
		@Override
		public void onSuccess(WifiInfo connectInfo, String passwd) {
			if (listener != null) {
				listener.onConnectWifiSuccessStartConfig();
			}
			Logger.i("SkyConfigAndroidImp connect success");
			if (isRunningConfig()) {
				try {
					Logger.i("skyConfigImp startConfig");
					// Uses the stored password rather than the callback's passwd argument, which
					// shadows the field.
					skyConfigImp.startConfig(ssid, SkyConfigAndroidImp.this.passwd);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure();
				}
			}
		}

		@Override
		public void onStarted(String ssid) {
		}

		@Override
		public void onFinished(boolean isSuccessed) {

		}

		@Override
		public void onFailure() {
			isRunningConfig = false;
			if (listener != null) {
				listener.onConnectWifiFailureStopConfig();
			}
		}
	};
	private final WIFISSIDList wifiSsidList;
	
	public SkyConfigAndroidImp(Context context, SkyConfigWIFIListener listener) {
		Logger.i("SkyConfigAndroidImp create");
		this.listener = listener;
		connecter = new WiFiConnecter(context);
		skyConfigImp = new SkyConfigImp(context);
		wifiSsidList = new WIFISSIDList(context, ssidlistener);
		wifiSsidList.getSsidList(true);
	}

	@Override
	public boolean startConfig(String ssid, String passwd) throws Exception{
		if (isRunningConfig) {
			return false;
		}
		Logger.i("SkyConfigAndroidImp startConfig");
		
		isRunningConfig = true;
		setConfigData(ssid, passwd);
		connecter.connect(ssid, passwd, connecterListener );
		return true;
	}
	
	@Override
	public boolean stopConfig() {
		boolean ret = false;
		if (isRunningConfig) {
			isRunningConfig = false;
			// Returns false if the sender had not started yet, for example while connecting is
			// still pending. The cleared flag then stops onSuccess from starting it.
			ret = skyConfigImp.stopConfig();
		}
		return ret;
	}
	
	@Override
	public boolean isRunningConfig() {
		return isRunningConfig;
	}
	
	@Override
	public boolean toggle() {
		boolean ret = false;
		// Without stored data, toggle stops everything and then throws. It returns true only when
		// it begins a new connect.
		if (!isDataSet()) {
			isRunningConfig = false;
			skyConfigImp.stopConfig();
			throw new RuntimeException("should call setconfigData first");
		}
		
		if (isRunningConfig) {
			isRunningConfig = false;
			skyConfigImp.stopConfig();
		} else {
			isRunningConfig = true;
			connecter.connect(ssid, passwd, connecterListener );
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public boolean isDataSet() {
		return !(ssid == null || passwd == null);
	}

	@Override
	public void setConfigData(String ssid, String passwd) throws Exception{
		this.ssid = ssid;
		this.passwd = passwd;
	}

	@Override
	public List<String> getSsidList(boolean refresh) {
		return wifiSsidList.getSsidList(refresh);
	}
}
