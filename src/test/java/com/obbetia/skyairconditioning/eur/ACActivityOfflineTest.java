package com.obbetia.skyairconditioning.eur;

import static com.obbetia.skyairconditioning.eur.ACActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.data.skyac.CRC16;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.StandInAirConditioner;

/**
 * The remote while its air conditioner is unreachable, and once it is closed. A class of its own:
 * it watches the stand-in's connections, which a remote left open by another test would keep using.
 */
@RunWith(RobolectricTestRunner.class)
public class ACActivityOfflineTest {
	/**
	 * Created with the test instance but started only partway through, so the first rounds see an
	 * unreachable device.
	 */
	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");
	private ACActivity remote;

	@After
	public void stopStandIn() {
		ac.stop();
		if (remote != null) {
			// The test clears remote once it destroys the activity itself; the hook only finishes
			// a remote left open by a failure.
			remote.finish();
		}
	}

	@Test
	public void offlineRemotePromptsEachTimeSurvivesAShortFrameAndStopsPollingWhenClosed() throws Exception {
		TestSupport.waitForService();
		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid(ac.getUid()).type("airconditioner").name("Living room").ip("127.0.0.1").port(1998).protocol(1);
		Device device = new Device(builder);
		MyApplication.mService.addDeviceToList(device);
		ActivityController<ACActivity> controller = Robolectric.buildActivity(ACActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ACActivity.class)
						.putExtra("from", "SearchDeviceFragment").putExtra("device", device)).setup();
		remote = controller.get();
		// the stand-in is not running: loading times out into the reconnect prompt, each time the remote shows
		for (int round = 1; round <= 2; round++) {
			// Eleven seconds of looper time are enough for the loading to time out into the
			// prompt.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertTrue("reconnect prompt " + round, prompt.isShowing());
			assertEquals("Network anomaly,waiting Reconnect....",
					((TextView) prompt.findViewById(R.id.tipTextView)).getText().toString());
			// Dismisses the prompt, then takes the remote to the background and back so that the
			// next round starts a fresh load.
			prompt.onBackPressed();
			controller.pause().stop().restart().start().resume();
		}

		// a reply too short for the status it announces is the first frame read
		byte[] frame = { 0x7A, 0x7A, (byte) 0xD5, 0x21, 12, 0, 0, (byte) 0xA3, 0x10, 0x10, 0, 0 };
		// The last two bytes become the CRC16 of the first ten, so the checksum holds and only the
		// length falls short of what the frame announces.
		System.arraycopy(CRC16.GetCRC16(Arrays.copyOf(frame, 10)), 0, frame, 10, 2);
		// The frame reaches the remote as a receive-data broadcast keyed by the device's UID.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obbetia.smartsdk.broadcast.transmit_receive_data")
				.putExtra("deviceUID", ac.getUid()).putExtra("byteArray", frame));
		shadowOf(Looper.getMainLooper()).idle();

		ac.start();
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		// Exactly one client shows that the earlier rounds left no extra connection open.
		waitFor("the remote online", () -> "online".equals(online.getText().toString()) && ac.getClientCount() == 1);
		controller.pause().stop().destroy();
		remote = null;
		waitFor("disconnected", () -> ac.getClientCount() == 0);
		// A wall-clock loop: the looper moves on in 50 ms steps while real time passes as well.
		// Scheduled tasks and background threads both get nine seconds in which any reconnect
		// would show.
		long end = System.currentTimeMillis() + 9000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertEquals("no reconnection after the remote closed", 0, ac.getClientCount());
	}
}
