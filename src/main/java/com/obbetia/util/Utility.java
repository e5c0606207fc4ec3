package com.obbetia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.obbetia.acremote.CurrentDeviceData;
import com.obbetia.aidl.Device;
import com.obbetia.utils.AndroidUtils;

import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the screens: device lookup, Wi-Fi and network state, version text.
 */
public class Utility {
	/** Security of a network: open, WEP, WPA/WPA2/WPA3 with a key, enterprise; -1 when unknown. */
	private static final int SECURITY_NONE = 0;
	private static final int SECURITY_WEP = 1;
	private static final int SECURITY_PSK = 2;
	private static final int SECURITY_EAP = 3;
	private static final int SECURITY_UNKNOWN = -1;

	/** What WifiInfo.getSSID gives when the SSID is not known. */
	private static final String UNKNOWN_SSID = "<unknown ssid>";

	/** Shortest time between two accepted events of isFastClick. */
	private static final long CLICK_INTERVAL = 1000;
	private static long lastClickTime = 0;

	/** True when the device shows a software navigation bar (no hardware back or menu key). */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Looks uid up in list. Never null: when the device is not found (or list or uid is null) the
	 * result holds a null device and position -1.
	 */
	public static CurrentDeviceData findDevice(List<Device> list, String uid) {
		CurrentDeviceData data = new CurrentDeviceData();
		data.setDeviceUID(uid);
		data.setPosition(-1);
		if (list != null && uid != null) {
			for (int i = 0; i < list.size(); i++) {
				Device device = list.get(i);
				if (device != null && uid.equals(device.getDeviceUID())) {
					data.setDevice(device);
					data.setPosition(i);
					break;
				}
			}
		}
		return data;
	}

	/** Security of the scanned network ssid (SECURITY_*); SECURITY_UNKNOWN when it is not in the scan results. */
	public static int getCipherType(Context context, String ssid) {
		WifiManager wm = getWifiManager(context);
		if (wm == null || ssid == null) {
			return SECURITY_UNKNOWN;
		}
		List<ScanResult> results = wm.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (ssid.equals(unquote(result.SSID))) {
					return getSecurity(result.capabilities);
				}
			}
		}
		return SECURITY_UNKNOWN;
	}

	/** Security of the network the phone is on (SECURITY_*), taken from the scan results. */
	public static int getConnectWifiSecurity(Context context) {
		return getCipherType(context, getConnectWifiSsid(context));
	}

	/** SSID of the Wi-Fi the phone is on, without quotes; null when not on a known Wi-Fi. */
	public static String getConnectWifiSsid(Context context) {
		WifiManager wm = getWifiManager(context);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		if (info == null) {
			return null;
		}
		String ssid = unquote(info.getSSID());
		if (ssid == null || ssid.length() == 0 || ssid.equals(UNKNOWN_SSID)) {
			return null;
		}
		return ssid;
	}

	/** Type name of the active network (e.g. WIFI, MOBILE), or "NONE". */
	public static String getTypeNetwork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info == null ? "NONE" : info.getTypeName();
	}

	/** versionName of the app, or an empty string. */
	public static String getVersion(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** True when the event may be handled: at least CLICK_INTERVAL ms since the last accepted one. */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime == 0 || now - lastClickTime >= CLICK_INTERVAL) {
			lastClickTime = now;
			return true;
		}
		return false;
	}

	/** True when the phone's language is Chinese. */
	public static boolean isLunarSetting() {
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}

	/** True when a network is connected. */
	public static boolean isOpenNetwork(Context context) {
		return AndroidUtils.checkNetwork(context);
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static int getSecurity(String capabilities) {
		if (capabilities == null) {
			return SECURITY_NONE;
		}
		if (capabilities.contains("EAP")) {
			return SECURITY_EAP;
		}
		if (capabilities.contains("PSK") || capabilities.contains("SAE") || capabilities.contains("WPA")) {
			return SECURITY_PSK;
		}
		if (capabilities.contains("WEP")) {
			return SECURITY_WEP;
		}
		return SECURITY_NONE;
	}

	private static String unquote(String ssid) {
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
