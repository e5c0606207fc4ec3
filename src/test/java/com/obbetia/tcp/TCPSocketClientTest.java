/*
 * A local server socket stands in for the device. The client connects, and the test accepts and
 * waits for the callback to report true. It then closes its end and waits for false. The reports
 * must be exactly [true, false], so a repeated or missed report fails the test.
 */
package com.obbetia.tcp;

import static org.junit.Assert.assertEquals;

import com.obbetia.TestSupport;
import com.obbetia.transmit.TransmitClientCallback;
import com.obbetia.transmit.TransmitClientInf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The TCP link to an air conditioner, as far as it reports it up or down. */
@RunWith(RobolectricTestRunner.class)
public class TCPSocketClientTest {

	@Test
	public void aLinkTheDeviceClosesIsReportedDown() throws Exception {
		// Written by the callback and read by the polling waits.
		final List<Boolean> reports = new CopyOnWriteArrayList<Boolean>();
		TransmitClientCallback callback = new TransmitClientCallback() {
			@Override
			public void onConnectedSucessed(TransmitClientInf transmitClient, boolean status) {
				reports.add(status);
			}

			@Override
			public void onSendDataSuccessed() {
			}

			@Override
			public void onSendDataFailed() {
			}

			@Override
			public List<ByteBuffer> onReceiveMsg(TransmitClientInf transmitClientInf, byte[] msg, String topic) {
				return null;
			}

			@Override
			public void onBeatHeartChecked(TransmitClientInf transmitClient) {
			}
		};
		// Port 0 lets the system pick a free port, and the server listens on loopback only;
		// try-with-resources closes it even when an assertion fails.
		try (ServerSocket device = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			TCPSocketClient client = new TCPSocketClient(RuntimeEnvironment.getApplication(), "ACCF23001A2B",
					"127.0.0.1", device.getLocalPort(), false, callback);
			client.start();
			// Blocks until the client has connected.
			Socket link = device.accept();
			TestSupport.waitFor("link up", 10000, () -> reports.contains(true));
			// Closing the device's end of the link is what must be reported as down.
			link.close();
			TestSupport.waitFor("link down", 10000, () -> reports.contains(false));
			assertEquals(Arrays.asList(true, false), reports);
			client.stop();
		}
	}
}
