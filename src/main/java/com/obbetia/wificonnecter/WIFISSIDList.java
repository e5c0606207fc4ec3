package com.obbetia.wificonnecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SSIDs of the Wi-Fi scan results. getSsidList(true) starts a new scan first; when that scan's
 * results are broadcast, the listener gets the new list.
 */
public class WIFISSIDList {
	private final Context mContext;
	private final WifiManager mWifiManager;
	private final WIFISSIDListener mListener;
	private boolean isWaitingScan = false;

	public interface WIFISSIDListener {
		void onSSIDListUpdate(List<String> ssidList);
	}

	private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (WIFISSIDList.this) {
				if (isWaitingScan) {
					isWaitingScan = false;
					mContext.unregisterReceiver(this);
				}
			}
			if (mListener != null) {
				mListener.onSSIDListUpdate(getSsidList(false));
			}
		}
	};

	public WIFISSIDList(Context context, WIFISSIDListener listener) {
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		mListener = listener;
	}

	/**
	 * SSIDs of the current scan results, without quotes, each once, empty names left out. Never
	 * null. With refresh a new scan is started before the current results are read.
	 */
	public List<String> getSsidList(boolean refresh) {
		if (refresh) {
			synchronized (this) {
				if (!isWaitingScan) {
					isWaitingScan = true;
					mContext.registerReceiver(scanReceiver,
							new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				}
			}
			mWifiManager.startScan();
		}
		List<String> ssids = new ArrayList<String>();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				String ssid = result.SSID;
				if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
				if (ssid != null && ssid.length() > 0 && !ssids.contains(ssid)) {
					ssids.add(ssid);
				}
			}
		}
		return ssids;
	}
}
