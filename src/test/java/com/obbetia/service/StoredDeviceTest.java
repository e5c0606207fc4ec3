/*
 * Seeds the device table with two identical rows for one UID, then lets the app start as usual.
 * The test checks that the service the app starts loads the device once with its enable flag set,
 * and leaves one row behind. The rows are written in the Application's onCreate so they exist
 * before the app's own start-up reads the table.
 */
package com.obbetia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obbetia.TestSupport;
import com.obbetia.iot.persistence.db.DeviceDBHelper;
import com.obbetia.util.MyApplication;
import com.obbetia.util.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device list as the app reads it back from its database when it starts again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredDeviceTest.Stored.class)
public class StoredDeviceTest {
	/** The app as it starts with an enabled air conditioner stored twice (the table keeps no UID unique). */
	public static class Stored extends TestMyApplication {
		@Override
		public void onCreate() {
			SQLiteDatabase db = new DeviceDBHelper(this).getWritableDatabase();
			ContentValues row = new ContentValues();
			row.put("_devUID", "ACCF23001A2B");
			row.put("_devType", "airconditioner");
			row.put("_devName", "Bedroom");
			row.put("_statusEnable", 1);
			db.insert("deviceList", null, row);
			// The same values inserted a second time give a duplicate UID, which start-up must
			// collapse into one list entry.
			db.insert("deviceList", null, row);
			// super runs last so the app's start-up sees the seeded rows.
			super.onCreate();
		}
	}

	@Test
	public void storedDeviceKeepsItsEnableFlag() throws Exception {
		// mService is read only after this wait returns.
		TestSupport.waitForService();
		assertEquals(1, MyApplication.mService.getDevicesList().size());
		assertTrue(MyApplication.mService.getDevicesList().get(0).isEnable());

		SQLiteDatabase db = new DeviceDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.query("deviceList", new String[] { "_devName", "_statusEnable" }, null, null, null, null, null);
		// A count of one shows that the duplicate row is gone from the table, not merely skipped
		// when the list was built.
		assertEquals(1, c.getCount());
		assertTrue(c.moveToFirst());
		assertEquals("Bedroom", c.getString(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}
}
