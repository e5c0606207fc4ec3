/*
 * Adds an Android multicast lock to the UDP sender. The worker thread takes the lock in init and
 * drops it in release, so it holds the lock for its whole run.
 */
package com.obbetia.skyconfig;

import android.content.Context;

import com.obbetia.utils.AndroidUtils;

public class ConfigSenderAndroid extends ConfigSenderImp {
	private final Context context;

	ConfigSenderAndroid(Context context) {
		this.context = context;
	}

	@Override
	protected void init() {
		super.init();
		AndroidUtils.multicastLock(context);
	}

	@Override
	protected void release() {
		super.release();
		AndroidUtils.multicastRelease(context);
	}
}
