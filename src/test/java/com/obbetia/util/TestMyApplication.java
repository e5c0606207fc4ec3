package com.obbetia.util;

import android.content.ComponentName;
import android.content.Intent;

import com.obbetia.service.SmartService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Robolectric takes this in place of the manifest's MyApplication. It does Android's part only:
 * it makes the SMART_SERVICE intent bind SmartService, then runs the app's own onCreate.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		Intent intent = new Intent("com.obbetia.service.SMART_SERVICE").setPackage(getPackageName());
		SmartService service = Robolectric.setupService(SmartService.class);
		Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(this, SmartService.class), service.onBind(intent));
		super.onCreate();
	}
}
