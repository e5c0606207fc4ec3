/*
 * Runs the scan path within Robolectric. A QR frame is set up beforehand for the capture screen to
 * read. The settings scan row starts CaptureActivity for a result; the test builds that screen
 * from the same intent and hands its result back to settings by hand. The test then checks the
 * stored device and the remote that settings opens.
 */
package com.obbetia.skyairconditioning.eur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: settings → scan a shared device's QR code: it is added and its remote opens. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityScanTest {

	@Test
	public void scannedDeviceIsAddedAndItsRemoteOpens() throws Exception {
		TestSupport.waitForService();
		TestSupport.qrFrame("ACCF23001A2B", "Study");

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Runs pending main-looper work so the settings screen is settled before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		set.findViewById(R.id.include_ScanQRC).performClick();
		ShadowActivity.IntentForResult started = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// Passes the capture screen's result code and data back to settings, as a return from it
		// would.
		shadowOf(set).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

		// Exactly one device: the scanned one and no other.
		assertEquals(1, MyApplication.mService.getDevicesList().size());
		assertEquals("ACCF23001A2B", MyApplication.mService.getDevicesList().get(0).getDeviceUID());
		assertEquals("Study", MyApplication.mService.getDevicesList().get(0).getDeviceName());
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(ACActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ACCF23001A2B", ((Device) next.getParcelableExtra("device")).getDeviceUID());
		// Built from the intent settings started, so the title can only come from the device
		// extra.
		ACActivity remote = Robolectric.buildActivity(ACActivity.class, next).setup().get();
		assertEquals("Study", ((TextView) remote.findViewById(R.id.textView_titleBar)).getText().toString());
	}
}
