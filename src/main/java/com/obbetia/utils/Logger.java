package com.obbetia.utils;

import android.util.Log;

/**
 * Log facade of the SDK. Type 0 prints to standard output (the desktop main() entries),
 * any other type goes to android.util.Log.
 */
public class Logger {
	private static final String TAG = "obbetia";
	private static int sLogType = 1;

	public static void setLogType(int type) {
		sLogType = type;
	}

	public static void i(String msg) {
		if (sLogType == 0) {
			System.out.println(msg);
		} else {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (sLogType == 0) {
			System.err.println(tag + ": " + msg);
		} else {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg, boolean value) {
		e(msg + " " + value);
	}
}
