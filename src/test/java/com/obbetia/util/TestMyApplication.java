package com.obbetia.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.obbetia.service.SmartService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * Robolectric takes this in place of the manifest's MyApplication. It does Android's part only:
 * the app's process runs in the foreground, and the SMART_SERVICE intent binds SmartService; then
 * the app's own onCreate runs.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		Shadows.shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		Intent intent = new Intent("com.obbetia.service.SMART_SERVICE").setPackage(getPackageName());
		SmartService service = Robolectric.setupService(SmartService.class);
		Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(this, SmartService.class), service.onBind(intent));
		super.onCreate();
	}
}
