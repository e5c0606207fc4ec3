package com.obbetia.wificonnecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obbetia.util.Utility;

import java.util.List;

/**
 * Joins a Wi-Fi network through WifiManager: adds (or reuses) its configuration, enables it, then
 * waits until the phone is on that SSID, checking on every network state broadcast and once a
 * second. connect may be called from any thread; the listener is always called on the main thread:
 * onStarted, then onSuccess or onFailure (after CONNECT_TIMEOUT ms), then onFinished.
 * A new connect abandons the attempt still running, without calling its listener.
 */
public class WiFiConnecter {
	private static final long CONNECT_TIMEOUT = 30 * 1000;
	private static final long CHECK_INTERVAL = 1000;

	private final Context mContext;
	private final WifiManager mWifiManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Attempt mAttempt;

	public interface WIFIConnectListener {
		void onStarted(String ssid);

		void onSuccess(WifiInfo info, String password);

		void onFinished(boolean success);

		void onFailure();
	}

	public WiFiConnecter(Context context) {
		mContext = context.getApplicationContext();
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/** Joins ssid with password, or as an open network when password is null. */
	public void connect(final String ssid, final String password, final WIFIConnectListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAttempt != null) {
					mAttempt.stop();
				}
				mAttempt = new Attempt(ssid, password, listener);
				mAttempt.start();
			}
		});
	}

	/** One connect call; lives on the main thread. */
	private class Attempt extends BroadcastReceiver implements Runnable {
		private final String ssid;
		private final String password;
		private final WIFIConnectListener listener;
		private final long deadline;
		private boolean done = false;
		private boolean registered = false;

		Attempt(String ssid, String password, WIFIConnectListener listener) {
			this.ssid = ssid;
			this.password = password;
			this.listener = listener;
			deadline = SystemClock.elapsedRealtime() + CONNECT_TIMEOUT;
		}

		void start() {
			if (listener != null) {
				listener.onStarted(ssid);
			}
			if (isOnNetwork()) {
				finish(true);
				return;
			}
			if (!mWifiManager.isWifiEnabled()) {
				mWifiManager.setWifiEnabled(true);
			}
			int networkId = mWifiManager.addNetwork(createConfiguration());
			if (networkId == -1) {
				networkId = findConfiguredNetwork();
			}
			if (networkId != -1) {
				mWifiManager.enableNetwork(networkId, true);
				mWifiManager.reconnect();
			}
			mContext.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			registered = true;
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}

		/** Periodic check. */
		@Override
		public void run() {
			check();
			if (!done) {
				mHandler.postDelayed(this, CHECK_INTERVAL);
			}
		}

		/** Network state broadcast. */
		@Override
		public void onReceive(Context context, Intent intent) {
			check();
		}

		private void check() {
			if (done) {
				return;
			}
			if (isOnNetwork()) {
				finish(true);
			} else if (SystemClock.elapsedRealtime() >= deadline) {
				finish(false);
			}
		}

		private boolean isOnNetwork() {
			return ssid != null && ssid.equals(Utility.getConnectWifiSsid(mContext));
		}

		private WifiConfiguration createConfiguration() {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			if (password == null) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = "\"" + password + "\"";
			}
			return config;
		}

		private int findConfiguredNetwork() {
			List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
			if (configs != null) {
				for (WifiConfiguration config : configs) {
					if (("\"" + ssid + "\"").equals(config.SSID)) {
						return config.networkId;
					}
				}
			}
			return -1;
		}

		private void finish(boolean success) {
			stop();
			if (mAttempt == this) {
				mAttempt = null;
			}
			if (listener == null) {
				return;
			}
			if (success) {
				listener.onSuccess(mWifiManager.getConnectionInfo(), password);
			} else {
				listener.onFailure();
			}
			listener.onFinished(success);
		}

		/** Ends the attempt without reporting. */
		void stop() {
			if (done) {
				return;
			}
			done = true;
			mHandler.removeCallbacks(this);
			if (registered) {
				mContext.unregisterReceiver(this);
			}
		}
	}
}
