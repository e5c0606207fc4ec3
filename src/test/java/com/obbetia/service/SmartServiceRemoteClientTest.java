package com.obbetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmart;
import com.obbetia.aidl.ISmartCallback;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 22 for a client in another process: its callback is reached through ISmartCallback's proxy,
 * so every call travels as a parcel; and renames the service refuses tell it nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartServiceRemoteClientTest {

	private final List<String> calls = new CopyOnWriteArrayList<String>();

	private final ISmartCallback.Stub client = ServiceSupport.recorder(calls);

	@Test
	public void remoteClientGetsParcelledCallsAndNoneForRefusedRenames() throws Exception {
		TestSupport.waitForService();
		ISmart smart = MyApplication.mService;
		// A binder without the local interface: asInterface gives the proxy, which writes each call
		// into a parcel that the client's stub reads back, as between two processes.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return client.onTransact(code, data, reply, flags);
			}
		};
		smart.registerCallback(ISmartCallback.Stub.asInterface(remote));

		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid("ACCF23001A2B").type("airconditioner").name("Bedroom").ip("127.0.0.1").port(1998).protocol(1);
		assertTrue(smart.addDeviceToList(new Device(builder)));
		assertEquals("[list:ACCF23001A2B=Bedroom]", calls.toString());

		calls.clear();
		assertFalse(smart.updateDeviceName("ACCF23001A2B", "  "));
		assertFalse(smart.updateDeviceName("ACCF23001A2B", "Bedroom"));
		assertFalse(smart.updateDeviceName("ACCF23009999", "Kitchen"));
		assertEquals("[]", calls.toString());

		assertTrue(smart.updateDeviceName("ACCF23001A2B", "Kitchen"));
		assertTrue(calls.toString(), calls.contains("name:ACCF23001A2B=Kitchen"));
		assertEquals("list:ACCF23001A2B=Kitchen", calls.get(calls.size() - 1));
	}
}
