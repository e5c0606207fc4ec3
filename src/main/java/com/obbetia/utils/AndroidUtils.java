package com.obbetia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AndroidUtils {
	private static WifiManager.MulticastLock sMulticastLock;

	/** True when a network is connected. */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Lets the Wi-Fi radio pass multicast packets up until multicastRelease. */
	public static synchronized void multicastLock(Context context) {
		if (sMulticastLock == null) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			sMulticastLock = wm.createMulticastLock("obbetia");
			sMulticastLock.setReferenceCounted(false);
		}
		sMulticastLock.acquire();
	}

	public static synchronized void multicastRelease(Context context) {
		if (sMulticastLock != null && sMulticastLock.isHeld()) {
			sMulticastLock.release();
		}
	}

	/** Copies an asset into the app's files folder. */
	public static void copyAssetFileToFiles(Context context, String name) throws IOException {
		Utils.copyStream(context.getAssets().open(name), new File(context.getFilesDir(), name));
	}

	/** External storage when it can be written, else null. */
	public static File findWritablePath() {
		File dir = Environment.getExternalStorageDirectory();
		return dir != null && dir.canWrite() ? dir : null;
	}
}
