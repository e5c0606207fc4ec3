/*
 * Drives the smart service through its binder: a device added through ISmart must show up in the
 * service's list, be written to the deviceList table with its transmit info, and cause a
 * device-list-changed broadcast limited to the app's own package. Adding the same UID again under
 * a new name must rename the stored row. Deleting the device must empty both the list and the
 * table. The test reads the table through its own DeviceDBHelper on the application context, so it
 * checks what the service wrote.
 */
package com.obbetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetia.aidl.Device;
import com.obbetia.aidl.ISmart;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.iot.persistence.db.DeviceDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartServiceTest {

	@Test
	public void addedDeviceIsListedAndStoredThenDeleted() throws Exception {
		// setupService runs the service's onCreate; onBind returns the binder, and asInterface
		// wraps it so every call below goes through the ISmart interface.
		SmartService service = Robolectric.setupService(SmartService.class);
		ISmart smart = ISmart.Stub.asInterface(service.onBind(new Intent("com.obbetia.service.SMART_SERVICE")));

		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid("ACCF23001A2B").type("airconditioner").name("Bedroom").ip("127.0.0.1").port(1998).protocol(1);
		// The builder is kept on purpose: the second add reuses it with only the name changed, so
		// the UID stays the same.
		assertTrue(smart.addDeviceToList(new Device(builder)));

		assertEquals(1, smart.getDevicesList().size());
		// This copy still carries the first name when it is passed to deleteDevice at the end,
		// after the stored row has become Kitchen.
		Device listed = smart.getDevicesList().get(0);
		assertEquals("Bedroom", listed.getDeviceName());
		SQLiteDatabase db = new DeviceDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.query("deviceList", new String[] { "_devName", "_transmitInfo" }, "_devUID=?",
				new String[] { "ACCF23001A2B" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Bedroom", c.getString(0));
		// Only the IP has to appear somewhere in _transmitInfo; its exact format is not checked.
		assertTrue(c.getString(1).contains("127.0.0.1"));
		c.close();
		// the change is broadcast to this app alone
		Intent changed = null;
		// Every broadcast with the SDK prefix must be limited to this package, and the last
		// devicelist_changed one is kept. If none was sent, changed stays null and the size check
		// below throws.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().startsWith("com.obbetia.smartsdk.broadcast.")) {
				assertEquals(sent.getAction(), RuntimeEnvironment.getApplication().getPackageName(), sent.getPackage());
				changed = "com.obbetia.smartsdk.broadcast.devicelist_changed".equals(sent.getAction()) ? sent : changed;
			}
		}
		// The extra carries the whole list, which here holds one device.
		assertEquals(1, changed.getParcelableArrayListExtra("deviceList").size());

		// Added again under a new name, as a new search finds it: the stored row takes the name too.
		builder.name("Kitchen");
		smart.addDeviceToList(new Device(builder));
		// No filter: the first row of the whole table must now carry the new name.
		c = db.query("deviceList", new String[] { "_devName" }, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Kitchen", c.getString(0));
		c.close();

		// Deleting through the old copy must remove both the list entry and the stored row.
		assertTrue(smart.deleteDevice(listed));
		assertEquals(0, smart.getDevicesList().size());
		c = db.query("deviceList", null, null, null, null, null, null);
		assertFalse(c.moveToFirst());
		c.close();
	}
}
