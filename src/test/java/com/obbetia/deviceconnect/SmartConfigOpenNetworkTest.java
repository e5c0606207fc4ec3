/*
 * Checks smart-config provisioning on a network whose capabilities string is "[ESS]". The config
 * screen must show the SSID, disable the password field and show the no-password hint. A connect
 * click must bring up the ConnectingFragment and start sending identify packets. A MulticastSocket
 * joined to those groups confirms the packets go out. Once the StandInAirConditioner reports it is
 * configured and the remote opens, the socket must go quiet, and the air conditioner's UID must
 * head the service's device list. The Before and After methods start and stop the air conditioner
 * around each test.
 */
package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static com.obbetia.deviceconnect.ProvisioningSupport.remoteOpened;
import static com.obbetia.deviceconnect.ProvisioningSupport.smartConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

import standin.StandInAirConditioner;

/**
 * Job 6 on an open network: no password to give, and once the AC has announced itself the
 * smart-config flood stops (else the next provisioning would silently do nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigOpenNetworkTest {
	/**
	 * Used both as the SSID handed to smartConfig and as the text the SSID field must show.
	 */
	private static final String HOME = "OpenNet";

	private StandInAirConditioner ac;

	@Before
	public void startAirConditioner() throws Exception {
		ac = new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x70, 0x71 }, "Kitchen");
		ac.start();
	}

	@After
	public void stopAirConditioner() {
		ac.stop();
	}

	/** Hears the "identify" packets smart-config sends to 239.96.13.(cipher length - 1):1988. */
	private static MulticastSocket configPackets() throws Exception {
		// Bound to port 1988, the socket receives datagrams sent to that port on the groups it
		// joins below.
		MulticastSocket socket = new MulticastSocket(1988);
		// The group's last octet is 16 · blocks − 1: 15 for one block, up to 255 for sixteen. This
		// covers every cipher length that is a multiple of 16, from 16 to 256.
		for (int blocks = 1; blocks <= 16; blocks++) {
			socket.joinGroup(InetAddress.getByName("239.96.13." + (16 * blocks - 1)));
		}
		return socket;
	}

	/**
	 * Returns true as soon as one datagram arrives within timeoutMs, and false on timeout. The
	 * packet's content is ignored, and any other socket error propagates.
	 */
	private static boolean heard(MulticastSocket socket, int timeoutMs) throws Exception {
		socket.setSoTimeout(timeoutMs);
		try {
			socket.receive(new DatagramPacket(new byte[64], 64));
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		}
	}

	@Test
	public void openNetworkIsProvisionedAndTheFloodStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// "[ESS]" names no encryption, and the assertions below expect the screen to treat the
		// network as open.
		final ConfigActivity config = smartConfig(HOME, "[ESS]");
		assertEquals(HOME, ((EditText) config.findViewById(R.id.editText_ssid)).getText().toString());
		EditText password = config.findViewById(R.id.editText_password);
		assertFalse(password.isEnabled());
		assertEquals(app.getString(R.string.ac_Function_nopassword), password.getHint().toString());
		// Opened before the click so the first identify packets are not missed.
		MulticastSocket flood = configPackets();
		try {
			config.findViewById(R.id.button_connect).performClick();
			assertTrue(shown(config) instanceof ConnectingFragment);
			assertTrue(heard(flood, 10000));
			TestSupport.waitFor("smart-config packets at the AC", 30000, () -> ac.isConfigured());
			remoteOpened(config, ac);
			// Packets sent before the flood stopped may still be arriving. This loop reads them
			// for at most one second and leaves early once 200 ms pass with nothing.
			long drained = System.currentTimeMillis() + 1000;
			while (System.currentTimeMillis() < drained && heard(flood, 200)) {
				// packets sent before the stop
			}
			// Three silent seconds after the drain count as the flood having stopped.
			assertFalse(heard(flood, 3000));
		} finally {
			// Closing in finally frees port 1988 even when an assertion fails.
			flood.close();
		}
		assertEquals(ac.getUid(), MyApplication.mService.getDevicesList().get(0).getDeviceUID());
	}
}
