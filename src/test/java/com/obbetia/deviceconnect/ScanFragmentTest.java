/*
 * Runs the QR path from the hello screen to the remote against a local MQTT broker. The
 * before-hook connects the AC only to that broker, so the LAN search finds nothing and gives way
 * to ConnectOthersFragment. The test grants the camera, runs CaptureActivity twice through scan:
 * first on a blank frame that adds nothing, then on a frame for the AC. It then picks a name,
 * which must reach the AC through the broker before its remote opens online.
 */
package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceTransmitSky;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;
import com.zxing.activity.CaptureActivity;

import io.moquette.broker.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInAirConditioner;

/** Job 7: hello → other ways → scan a shared device's QR code, name it, and go on to its remote. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {
	/**
	 * Started before each test and stopped after it, after the AC, which connects through it.
	 */
	private Server broker;
	private StandInAirConditioner ac;

	@Before
	public void startBrokerAndDevice() throws Exception {
		broker = TestSupport.startBroker();
		// MQTT only: the search on the LAN finds nothing, the broker is the one way to it
		ac = TestSupport.airConditioner("AC-1A2B");
		ac.startMqtt(TestSupport.BROKER);
	}

	@After
	public void stopDeviceAndBroker() {
		ac.stop();
		broker.stopServer();
	}

	/** Runs the scanner the app started and hands its result back to the app. */
	private static void scan(Activity caller) {
		// The app must have launched CaptureActivity for result code 17. The helper builds that
		// activity from the same intent and returns its result code and intent through
		// receiveResult, as the framework would.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(17, started.requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		shadowOf(caller).receiveResult(started.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
	}

	@Test
	public void scannedDeviceIsAddedReachedThroughTheBrokerNamedAndOpened() throws Exception {
		TestSupport.waitForService();
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertTrue(shown(config) instanceof HelloFragment);
		config.findViewById(R.id.button_yes).performClick();
		assertTrue(shown(config) instanceof SearchDeviceFragment);
		// Eleven seconds of looper time with nothing found on the LAN end the search, so its wait
		// is shorter than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Fragment others = shown(config);
		assertTrue(others instanceof ConnectOthersFragment);
		// The yes button is found inside this fragment's own view.
		others.getView().findViewById(R.id.button_yes).performClick();
		Fragment scanner = shown(config);
		assertTrue(scanner instanceof ScanFragment);

		scanner.getView().findViewById(R.id.button_scan).performClick();
		// Tapping scan first asks for the camera. The grant is set on the app and then delivered
		// to the activity, so the scan can start.
		ShadowActivity.PermissionsRequest request = shadowOf(config).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		config.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		// A plain white 300×300 frame holds no code, so the scan leaves ScanFragment on screen and
		// the device list empty.
		Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		TestSupport.frame(blank);
		scan(config);
		assertTrue(shown(config) instanceof ScanFragment);
		assertEquals(0, MyApplication.mService.getDevicesList().size());

		// This frame carries the AC's UID and a name. Scanning it adds the device and opens the
		// naming screen with that name as the title.
		TestSupport.qrFrame(ac.getUid(), "Living room");
		scanner.getView().findViewById(R.id.button_scan).performClick();
		scan(config);

		Fragment naming = shown(config);
		assertTrue(naming instanceof ConnectSucceedFragment);
		assertEquals("Living room", ((TextView) config.findViewById(R.id.textView_titleBar)).getText().toString());
		ListView names = (ListView) naming.getView().findViewById(R.id.listView_name);
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			offered.add((String) names.getAdapter().getItem(i));
		}
		// The names offered are the new_name array resource, in its order.
		assertEquals(Arrays.asList(config.getResources().getStringArray(R.array.new_name)), offered);

		assertEquals(1, MyApplication.mService.getDevicesList().size());
		Device added = MyApplication.mService.getDevicesList().get(0);
		assertEquals(ac.getUid(), added.getDeviceUID());
		assertEquals(5, ((DeviceTransmitSky) added.getDeviceBase()).getProtocol());
		// The AC is reachable only through the broker, so being online proves that path works.
		TestSupport.waitFor("online through the broker", 30000,
				() -> MyApplication.mService.isDeviceOnline(ac.getUid()));

		// Row 1 of the name list is Bedroom. Tapping it renames the AC, which is awaited for up to
		// 30 seconds, and then ACActivity starts for this device.
		View bedroom = names.getChildAt(1);
		assertEquals("Bedroom", ((TextView) bedroom).getText().toString());
		names.performItemClick(bedroom, 1, names.getAdapter().getItemId(1));
		assertTrue(ac.waitFor(() -> "Bedroom".equals(ac.getName()), 30000));
		Intent next = shadowOf(config).getNextStartedActivity();
		assertEquals(ACActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ac.getUid(), ((Device) next.getParcelableExtra("device")).getDeviceUID());
		assertTrue(config.isFinishing());

		// The remote is built from the very intent the app started, and it must show online.
		ACActivity remote = Robolectric.buildActivity(ACActivity.class, next).setup().get();
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		TestSupport.waitFor("remote online", 30000, () -> "online".equals(online.getText().toString()));
	}
}
