package com.obbetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UID {

	/** An id made once per install and kept; 22 characters, short enough for an MQTT client id. */
	public static synchronized String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("uid", Context.MODE_PRIVATE);
		String id = sp.getString("uuid", null);
		if (id == null) {
			id = "A" + UUID.randomUUID().toString().replace("-", "").substring(0, 21);
			sp.edit().putString("uuid", id).apply();
		}
		return id;
	}
}
