package com.obbetia.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbetia.TestSupport;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** How a device's alive and status topics decide whether the app sees it online (MQTTTarget). */
@RunWith(RobolectricTestRunner.class)
public class MQTTTargetTest {
	private Server broker;
	private MqttClient device;

	/** Events of one target, in order: on, off:<ErrorType>, rx:<topic suffix>:<payload>. */
	static class Recorder implements MQTTListener {
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		List<ByteBuffer> decoded;

		@Override
		public void onConnected(MQTTTarget t) {
			events.add("on");
		}

		@Override
		public void onDisconnected(MQTTTarget t, ErrorType e) {
			events.add("off:" + e);
		}

		@Override
		public void onTransitFail(MQTTTarget t, Object data) {
		}

		@Override
		public List<ByteBuffer> onReceive(MQTTTarget t, byte[] bytes, String topic) {
			events.add("rx:" + topic.substring(topic.lastIndexOf('/') + 1) + ":" + new String(bytes));
			return decoded;
		}

		Callable<Boolean> has(final String event) {
			return () -> events.contains(event);
		}
	}

	private void publish(String topic, String payload, boolean retained) throws Exception {
		device.publish(topic, payload.getBytes("UTF-8"), 1, retained);
	}

	@Before
	public void startBrokerAndDevice() throws Exception {
		broker = TestSupport.startBroker();
		device = new MqttClient(TestSupport.BROKER, "device-side", new MemoryPersistence());
		device.connect();
	}

	@After
	public void stopBroker() throws Exception {
		device.disconnect();
		device.close();
		broker.stopServer();
	}

	@Test
	public void aliveStatusAndSilenceDecideWhetherADeviceIsOnline() throws Exception {
		MQTTClient client = MQTTClient.getInstance(RuntimeEnvironment.getApplication());
		publish("nodes/ACCF23001A2B/alive", "on", true);
		Recorder alive = new Recorder();
		MQTTTarget aliveTarget = client.connect("ACCF23001A2B", alive);
		TestSupport.waitFor("retained on", 30000, alive.has("on"));
		assertTrue(aliveTarget.isOnline());

		// its id starts like the one above; once subscribed it hears nothing of it, and goes
		// offline when nothing comes for 15 s
		Recorder quiet = new Recorder();
		long quietSince = System.currentTimeMillis();
		MQTTTarget quietTarget = client.connect("ACCF2300", quiet);

		int first = alive.events.indexOf("on");
		publish("nodes/ACCF23001A2B/alive", "on", false);
		publish("nodes/ACCF23001A2B/alive", "off", false);
		TestSupport.waitFor("off", 20000, alive.has("off:DeviceNeverOnline"));
		publish("nodes/ACCF23001A2B/alive", "off", false);
		publish("nodes/ACCF23001A2B/alive", "on", false);
		TestSupport.waitFor("on again", 20000, () -> alive.events.size() - first == 3);
		assertEquals(Arrays.asList("on", "off:DeviceNeverOnline", "on"), alive.events.subList(first, first + 3));

		// an alive payload that is not plain text goes to the listener, which decodes it
		Recorder coded = new Recorder();
		coded.decoded = Collections.singletonList(ByteBuffer.wrap("on\0\0".getBytes("UTF-8")));
		final MQTTTarget codedTarget = client.connect("ACCF23001A2C", coded);
		TestSupport.waitFor("subscribed", 20000, () -> codedTarget.getStatus() == RunningStatus.subscribed);
		publish("nodes/ACCF23001A2C/alive", "\u0017\u0042", false);
		TestSupport.waitFor("decoded on", 20000, coded.has("on"));
		assertEquals(Arrays.asList("rx:alive:\u0017\u0042", "on"), coded.events);

		// a fresh status is a sign of life and is passed on
		Recorder status = new Recorder();
		final MQTTTarget statusTarget = client.connect("ACCF23001A2D", status);
		TestSupport.waitFor("subscribed", 20000, () -> statusTarget.getStatus() == RunningStatus.subscribed);
		publish("nodes/ACCF23001A2D/status", "new", false);
		TestSupport.waitFor("fresh status", 20000, status.has("rx:status:new"));
		assertEquals(Arrays.asList("on", "rx:status:new"), status.events);
		assertTrue(statusTarget.isOnline());

		// a retained status is the broker's old copy: passed on, but no sign of life (moquette 0.17
		// hands stored messages on without the retain flag, so this one is given to the target)
		Recorder stale = new Recorder();
		MQTTTarget staleTarget = new MQTTTarget(null, "ACCF23001A2E", stale);
		MqttMessage old = new MqttMessage("old".getBytes("UTF-8"));
		old.setRetained(true);
		staleTarget.onMessageArrived("nodes/ACCF23001A2E/status", old);
		assertEquals(Collections.singletonList("rx:status:old"), stale.events);
		assertNull(staleTarget.isOnline());

		TestSupport.waitFor("silent device offline", 30000, quiet.has("off:DeviceNeverOnline"));
		assertTrue(System.currentTimeMillis() - quietSince >= 15000);
		assertEquals(Collections.singletonList("off:DeviceNeverOnline"), quiet.events);
		assertEquals(Boolean.FALSE, quietTarget.isOnline());
	}
}
