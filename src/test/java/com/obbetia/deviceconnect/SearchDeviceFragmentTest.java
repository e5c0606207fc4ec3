/*
 * Checks the LAN search list. Discovery replies are sent over UDP to port 1992 on this machine,
 * one from a light and one from an AC. A receiver on the discovered-devicelist broadcast shows the
 * light was found even though only the AC row is listed. A second AC with the same name must get
 * its own row, and tapping that row adds it and opens its remote, which shows its state.
 */
package com.obbetia.deviceconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import standin.StandInAirConditioner;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceFragmentTest {
	/**
	 * JUnit makes a new instance for each test, so every test has its own AC, stopped afterwards.
	 */
	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");

	@After
	public void stopStandIn() {
		ac.stop();
	}

	/** The row texts the search list shows now. */
	private static String rows(ListView list) {
		// Only rows that have been laid out are list children, so callers measure and lay out the
		// list first.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.textView_device)).getText()).append(';');
		}
		return sb.toString();
	}

	/**
	 * Another device answers the search: its discovery reply (MAC 11:22:33:44:55:last, type 2 an AC,
	 * 5 a light), as a device sends it to the app's port 1992, ending with a field the app does not
	 * know (id 0x0D), which is skipped.
	 */
	private static void answers(int last, int type, String name) throws Exception {
		// Nineteen header bytes, then the name, then the 3-byte unknown field, for 22 + name
		// length in all: "Living room" gives 33.
		byte[] n = name.getBytes("UTF-8");
		byte[] reply = ByteBuffer.allocate(22 + n.length).put(new byte[] { (byte) 0xBE, 0x02, 0x01, 0x06, 0x11, 0x22,
				0x33, 0x44, 0x55, (byte) last, 0x02, 0x02, 0x00, (byte) type, 0x04, 0x01, 0x01, 0x05, (byte) n.length })
				.put(n).put(new byte[] { 0x0D, 0x01, 0x00 }).array();
		// Try-with-resources closes the socket after one send.
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(reply, reply.length, InetAddress.getByName("127.0.0.1"), 1992));
		}
	}

	@Test
	public void searchListsOnlyAirConditionersARowEachAndTapOpensThatRowsRemote() throws Exception {
		TestSupport.waitForService();
		// A one-element array lets the receiver set a flag that the lambda later reads, since
		// captured locals must be effectively final.
		final boolean[] lightFound = { false };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (Device d : intent.<Device>getParcelableArrayListExtra("deviceList")) {
					lightFound[0] |= "light".equals(d.getDeviceType());
				}
			}
		}, new IntentFilter("com.obbetia.smartsdk.broadcast.discovered_devicelist"));
		final ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		config.findViewById(R.id.button_yes).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) config.findViewById(R.id.listView_devicename);
		// Both replies are sent again on each poll, so a reply sent before the app listens is not
		// the only one.
		TestSupport.waitFor("another AC named as the stand-in, and not the light, in the search list", 30000, () -> {
			answers(0x66, 5, "Lamp");
			answers(0x01, 2, "Living room");
			// Measuring and laying out at 480×800 makes the ListView create its row views.
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
			return lightFound[0] && rows(list).equals("Living room;");
		});
		ac.start();
		// The AC has the same name as the other AC reply, so a second row shows that rows are per
		// device and not per name.
		ac.announce();
		TestSupport.waitFor("the stand-in in a row of its own", 30000, () -> {
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
			return rows(list).equals("Living room;Living room;");
		});

		// Row 1 is the newly announced AC. Afterwards the device list's first entry must be that
		// AC.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent started = shadowOf(config).getNextStartedActivity();
		assertEquals(ACActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(config.isFinishing());
		assertEquals(ac.getUid(), MyApplication.mService.getDevicesList().get(0).getDeviceUID());

		final ACActivity remote = Robolectric.buildActivity(ACActivity.class, started).setup().get();
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		final TextView indoor = (TextView) remote.findViewById(R.id.textView_Indoor_T);
		// Polled until the remote is online and the indoor reading taken from the AC's state
		// starts with 26.
		TestSupport.waitFor("online with the stand-in's state", 30000,
				() -> "online".equals(online.getText().toString()) && indoor.getText().toString().startsWith("26"));
		assertEquals("Living room", ((TextView) remote.findViewById(R.id.textView_titleBar)).getText().toString());
		remote.finish();
	}
}
