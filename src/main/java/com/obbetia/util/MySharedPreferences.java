package com.obbetia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static preferences helper: getSharedPreferences selects the file, the other methods read and
 * write the file selected last.
 */
public class MySharedPreferences {
	private static SharedPreferences sharedPreferences;

	/** Selects the private preferences file fileName for the reads and writes that follow. */
	public static SharedPreferences getSharedPreferences(Context context, String fileName) {
		sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public static String getStringValue(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public static void saveStringValue(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public static void saveBooleanValue(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
}
