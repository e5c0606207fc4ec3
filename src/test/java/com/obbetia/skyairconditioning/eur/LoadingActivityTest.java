/*
 * Checks the start-up screen. It asks for four permissions as a set, and once the answers come
 * back it starts ConfigActivity when no device is stored and ACActivity when one is. A refused
 * last permission must not stop start-up.
 */
package com.obbetia.skyairconditioning.eur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obbetia.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	private static String nextActivity(Activity activity) {
		// Runs two seconds of main-looper tasks so a delayed start posted by the screen can
		// happen; it throws if nothing was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startUpAsksPermissionsThenRoutesByStoredDevices() throws Exception {
		TestSupport.waitForService();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
		// Compared as sets, so the order of the request does not matter.
		assertEquals(new HashSet<String>(Arrays.asList(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE)), new HashSet<String>(Arrays.asList(request.requestedPermissions)));
		// Granted in the shadow application as well as reported to the screen, so later permission
		// checks in this test also see them granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		// No device is stored yet, so start-up goes to configuration.
		assertEquals(ConfigActivity.class.getName(), nextActivity(loading));
		assertTrue(loading.isFinishing());

		TestSupport.addDevice("ACCF23001A2B", "Bedroom");
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Permissions were already granted above, so this start asks for none.
		assertNull(shadowOf(again).getLastRequestedPermission());
		assertEquals(ACActivity.class.getName(), nextActivity(again));
	}

	@Test
	public void startUpGoesOnWhenTheLastPermissionAskedIsRefused() throws Exception {
		TestSupport.waitForService();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
		int[] answers = new int[request.requestedPermissions.length];
		// Every permission but the last is granted; the last one is denied.
		for (int i = 0; i < answers.length - 1; i++) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
		}
		answers[answers.length - 1] = PackageManager.PERMISSION_DENIED;
		loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
		assertEquals(ConfigActivity.class.getName(), nextActivity(loading));
		assertTrue(loading.isFinishing());
	}
}
