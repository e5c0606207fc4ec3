/*
 * Binds SmartService through its action intent and registers the recorder callback through ISmart.
 * Each step then checks the recorded calls. An add gives one list line, a rename gives a name line
 * and ends with a list line, and a delete gives an empty list. A search finds the
 * StandInAirConditioner "Lounge". Once it is connected, its data must keep arriving after
 * disConnectDevice is called for an unrelated device. After unregisterCallback, an add must record
 * nothing.
 */
package com.obbetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmart;
import com.obbetia.aidl.ISmartCallback;
import com.obbetia.api.SmartApi;
import com.obbetia.core.DeviceBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInAirConditioner;

/**
 * Job 22: another client binds SmartService through the SMART_SERVICE intent, registers an
 * ISmartCallback and hears of added, renamed, deleted and discovered devices, and of a connected
 * device's data after it disconnects another, until it unregisters.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartServiceClientTest {

	/**
	 * Created only inside the test, so tearDown must allow null.
	 */
	private StandInAirConditioner ac;

	/** What the client was told, one line per call, e.g. "list:ACCF23001A2B=Bedroom". */
	private final List<String> calls = new CopyOnWriteArrayList<String>();

	private final ISmartCallback callback = ServiceSupport.recorder(calls);

	@After
	public void tearDown() {
		if (ac != null) {
			ac.stop();
		}
	}

	@Test
	public void boundClientIsCalledBackUntilItUnregisters() throws Exception {
		// The service must be running before a client binds to it.
		TestSupport.waitForService();
		// A one-element array lets the anonymous ServiceConnection hand the binder back to the
		// test.
		final IBinder[] bound = new IBinder[1];
		Context context = RuntimeEnvironment.getApplication();
		// setPackage makes the intent explicit; Android 5 and later refuse implicit intents for
		// bindService.
		Intent intent = new Intent("com.obbetia.service.SMART_SERVICE").setPackage(context.getPackageName());
		assertTrue(context.bindService(intent, new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE));
		// onServiceConnected can arrive after bindService returns, so the test polls for it.
		TestSupport.waitFor("client bound", 10000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bound[0] != null;
			}
		});
		ISmart smart = ISmart.Stub.asInterface(bound[0]);
		smart.registerCallback(callback);

		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid("ACCF23001A2B").type("airconditioner").name("Bedroom").protocol(5);
		assertTrue(smart.addDeviceToList(new Device(builder)));
		assertEquals("[list:ACCF23001A2B=Bedroom]", calls.toString());

		calls.clear();
		assertTrue(smart.updateDeviceName("ACCF23001A2B", "Kitchen"));
		assertTrue(calls.toString(), calls.contains("name:ACCF23001A2B=Kitchen"));
		// The name line's position is not fixed, but a list line must come last.
		assertEquals("list:ACCF23001A2B=Kitchen", calls.get(calls.size() - 1));

		calls.clear();
		assertTrue(smart.deleteDevice(smart.getDevicesList().get(0)));
		assertEquals("[list:]", calls.toString());

		calls.clear();
		// The expected lines are built from getUid, so they follow whatever UID these bytes
		// produce.
		ac = new StandInAirConditioner(new byte[] { 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 }, "Lounge");
		ac.start();
		new SmartApi(smart).search();
		final String discovered = "discovered:" + ac.getUid() + "=Lounge";
		TestSupport.waitFor("discovered list", 20000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return calls.contains(discovered);
			}
		});

		// Data of a connected device keeps coming after the client disconnects another device.
		for (Device d : smart.getSearchDeviceList()) {
			if (d.getDeviceUID().equals(ac.getUid())) {
				smart.connectDevice(d);
			}
		}
		final String data = "data:" + ac.getUid();
		TestSupport.waitFor("data of the connected stand-in", 20000, () -> calls.contains(data));
		DeviceBuilder nursery = DeviceBuilder.newBuilder();
		nursery.uid("ACCF23005555").type("airconditioner").name("Nursery").protocol(4);
		smart.disConnectDevice(new Device(nursery));
		// Cleared after the disconnect, so only data arriving afterwards satisfies the wait.
		calls.clear();
		TestSupport.waitFor("data after another device was disconnected", 20000, () -> calls.contains(data));

		smart.unregisterCallback(callback);
		calls.clear();
		// Bedroom was deleted above, so adding it again leaves exactly one device. No line may be
		// recorded, because the callback is unregistered.
		assertTrue(smart.addDeviceToList(new Device(builder)));
		assertEquals(1, smart.getDevicesList().size());
		assertEquals("[]", calls.toString());
	}
}
