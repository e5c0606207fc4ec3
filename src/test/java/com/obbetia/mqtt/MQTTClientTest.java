/*
 * Starts two moquette brokers: the default one from TestSupport.startBroker and another on port
 * 12802. A Paho client named "device-side" connects to the second. The app's MQTTClient connects
 * one target on the default broker and waits until it is subscribed. It is then moved with
 * setBroker and must still hear the device's status messages. Of two sends, only the byte-array
 * one may reach the device's cmd topic.
 */
package com.obbetia.mqtt;

import static org.junit.Assert.assertEquals;

import com.obbetia.TestSupport;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's MQTT connection: its subscriptions when it moves to another broker, and what it publishes. */
@RunWith(RobolectricTestRunner.class)
public class MQTTClientTest {
	/**
	 * Its port must match the 12802 passed to startBroker.
	 */
	private static final String OTHER_BROKER = "tcp://127.0.0.1:12802";
	private Server broker, otherBroker;
	private MqttClient device;

	@Before
	public void startBrokersAndDevice() throws Exception {
		broker = TestSupport.startBroker();
		otherBroker = TestSupport.startBroker(12802);
		// The device talks only to the other broker, so the app hears it only after setBroker.
		device = new MqttClient(OTHER_BROKER, "device-side", new MemoryPersistence());
		device.connect();
	}

	@After
	public void stopBrokers() throws Exception {
		// The device client disconnects before the brokers stop.
		device.disconnect();
		device.close();
		otherBroker.stopServer();
		broker.stopServer();
	}

	@Test
	public void onAnotherBrokerTheDeviceIsHeardAndOnlyBytesArePublished() throws Exception {
		// Reuses MQTTTargetTest's Recorder, whose events take the form "rx:<topic
		// suffix>:<payload>".
		final MQTTTargetTest.Recorder recorder = new MQTTTargetTest.Recorder();
		MQTTClient client = MQTTClient.getInstance(RuntimeEnvironment.getApplication());
		final MQTTTarget target = client.connect("ACCF23001A2B", recorder);
		TestSupport.waitFor("subscribed", 30000, () -> target.getStatus() == RunningStatus.subscribed);

		client.setBroker(OTHER_BROKER);
		// Each poll publishes again, at QoS 1 and not retained. A message sent before the app's
		// subscription exists on the new broker has no subscriber and is dropped.
		TestSupport.waitFor("the device heard through the other broker", 30000, () -> {
			device.publish("nodes/ACCF23001A2B/status", "cool".getBytes(), 1, false);
			return recorder.events.contains("rx:status:cool");
		});

		final List<String> commands = new CopyOnWriteArrayList<String>();
		// Subscribed only after the status check, so only the two sends below can be recorded.
		device.subscribe("nodes/ACCF23001A2B/cmd", (topic, message) -> commands.add(new String(message.getPayload())));
		client.send(target, "power on");
		client.send(target, "power off".getBytes());
		// The wait stops at "power off". The exact-list check then shows that the String send
		// produced no message before it.
		TestSupport.waitFor("the bytes published", 10000, () -> commands.contains("power off"));
		assertEquals(Collections.singletonList("power off"), commands);
	}
}
