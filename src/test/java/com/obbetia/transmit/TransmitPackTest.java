package com.obbetia.transmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obbetia.core.DeviceBuilder;
import com.obbetia.core.DeviceTransmitSky;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a device's pack does with data the user sent while the device was offline. */
@RunWith(RobolectricTestRunner.class)
public class TransmitPackTest {

	/** A client whose link the test sets; it records what it is given to send. */
	private static class Client implements TransmitClientInf {
		Boolean connected = false;
		final List<String> sent = new ArrayList<String>();

		@Override
		public void start() {
		}

		@Override
		public String getBinderDeviceUID() {
			return "ACCF23001A2B";
		}

		@Override
		public Boolean isConnected() {
			return connected;
		}

		@Override
		public void sendData(Object data) {
			sent.add(new String((byte[]) data));
		}

		@Override
		public void stop() {
		}
	}

	@Test
	public void dataKeptWhileOfflineIsSentOnceWhenTheDeviceComesOnline() {
		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid("ACCF23001A2B").type("airconditioner").name("Bedroom").ip("127.0.0.1").port(1998).protocol(1);
		TransmitPack pack = new TransmitPack((DeviceTransmitSky) builder.build());
		Client tcp = new Client();
		pack.addTransmit(tcp);
		pack.onTransmitClientOnlineChange(tcp, false);
		assertFalse(pack.sendData("power on".getBytes()));

		tcp.connected = true;
		pack.onTransmitClientOnlineChange(tcp, true);
		assertEquals(Collections.singletonList("power on"), tcp.sent);

		// the link drops and comes back at once: what was sent is not sent again
		tcp.connected = false;
		pack.onTransmitClientOnlineChange(tcp, false);
		tcp.connected = true;
		pack.onTransmitClientOnlineChange(tcp, true);
		assertEquals(Collections.singletonList("power on"), tcp.sent);
	}
}
