package com.obbetia.util;

import android.util.Log;

import com.obbetia.skyairconditioning.cvmore.BuildConfig;

/**
 * Error-level log of the screens, written only when BuildConfig.LOG is on.
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		if (BuildConfig.LOG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
