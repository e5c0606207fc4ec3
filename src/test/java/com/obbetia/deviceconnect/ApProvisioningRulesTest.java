/*
 * Robolectric tests that bring ConfigActivity from the hello screen to the AP search screen, with
 * the phone on HOME and a chosen scan in range. They check which scanned names are listed, that a
 * TCPClient link ends when the AC goes away, and that passwords are stored and recalled per
 * network. The ac field is shared by the tests that start an AC, and the after-hook stops it.
 */
package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static com.obbetia.deviceconnect.ProvisioningSupport.WPA2;
import static com.obbetia.deviceconnect.ProvisioningSupport.configOnWifi;
import static com.obbetia.deviceconnect.ProvisioningSupport.pickAccessPoint;
import static com.obbetia.deviceconnect.ProvisioningSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obbetia.TestSupport;
import com.obbetia.myspinner.mySpinner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInAirConditioner;

/**
 * The rules under job 5: which networks count as an AC's access point, the link to it ending when
 * the AC closes it, and wifi.db's password recall.
 */
@RunWith(RobolectricTestRunner.class)
public class ApProvisioningRulesTest {
	/**
	 * The phone's own Wi-Fi, and also one of the networks the AC offers in the password test.
	 */
	private static final String HOME = "HomeNet";

	/**
	 * Stays null in a test that starts no AC, which is why the after-hook checks it.
	 */
	private StandInAirConditioner ac;

	@After
	public void stopAirConditioner() {
		if (ac != null) {
			ac.stop();
		}
	}

	/**
	 * Each network gets its own BSSID, so two scan results with the same SSID still count as
	 * separate networks.
	 */
	private static ScanResult network(String ssid, String bssid) {
		return ShadowScanResult.newInstance(ssid, bssid, WPA2, -50, 2412);
	}

	/** On HOME with location granted; opens the AP search screen through hello "no" and Next. */
	private static ConfigActivity apSearch(List<ScanResult> scan) throws Exception {
		// configOnWifi grants location and sets the connection and scan. Then "no" on hello and
		// Next on the following screen open the AP search.
		ConfigActivity config = configOnWifi(HOME, scan);
		config.findViewById(R.id.button_no).performClick();
		shown(config);
		config.findViewById(R.id.button_next).performClick();
		assertTrue(shown(config) instanceof SearchAirconditionAPFragment);
		return config;
	}

	private static void choose(ConfigActivity config, int row) {
		// Opening the spinner shows a popup, and its list is found through the latest popup
		// window. After the click, idling the main looper runs the work the selection posted
		// before the caller reads the password field.
		config.findViewById(R.id.spinner_ssid).performClick();
		ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		shadowOf(choices).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyElevenCharacterSkySacNamesWithHexEndingAreListed() throws Exception {
		// Of nine networks, only two names are expected, in this order. The repeat of SkySAC_1A2B
		// is dropped though its BSSID differs, and so are the 10- and 12-character names, the
		// non-hex GHIJ, the lowercase prefix, the MySAC prefix and HOME. The lowercase hex in
		// SkySAC_00ff is kept.
		final ConfigActivity config = apSearch(Arrays.asList(
				network("SkySAC_1A2B", "02:00:00:00:00:01"),
				network("SkySAC_1A2B", "02:00:00:00:00:02"),
				network("SkySAC_00ff", "02:00:00:00:00:03"),
				network("SkySAC_1A2", "02:00:00:00:00:04"),
				network("SkySAC_1A2B3", "02:00:00:00:00:05"),
				network("SkySAC_GHIJ", "02:00:00:00:00:06"),
				network("skysac_1A2B", "02:00:00:00:00:07"),
				network("MySAC_1A2B9", "02:00:00:00:00:08"),
				network(HOME, "02:00:00:00:00:09")));
		final ListView aps = config.findViewById(R.id.list_ap_devicename);
		// The list fills in the background, so it is polled for up to 20 seconds.
		TestSupport.waitFor("access points listed", 20000, () -> aps.getAdapter().getCount() > 0);
		assertEquals(Arrays.<Object>asList("SkySAC_1A2B", "SkySAC_00ff"), rows(aps));
	}

	@Test
	public void accessPointLinkEndsWhenTheAirConditionerClosesIt() throws Exception {
		ac = TestSupport.airConditioner("Hall");
		ac.setAccessPointMode(true);
		ac.start();
		final List<String> replies = new CopyOnWriteArrayList<String>();
		// Each reply is added to the list from the reading thread, and a copy-on-write list lets
		// the test read it at the same time. The thread is a daemon, so a read that never ends
		// cannot keep the JVM running.
		TCPClient client = new TCPClient(replies::add);
		Thread link = new Thread(client::run);
		link.setDaemon(true);
		link.start();
		// A first reply shows the link is up before the AC is stopped.
		TestSupport.waitFor("the AC's Wi-Fi list", 20000, () -> !replies.isEmpty());
		ac.stop();
		// stopClient is only called after a join of at most 3 seconds. A thread that has already
		// ended therefore ended because the AC closed the link.
		link.join(3000);
		client.stopClient();
		assertFalse("the link still reading after the AC closed it", link.isAlive());
	}

	@Test
	public void passwordIsKeptPerNetworkAndOfferedNextTime() throws Exception {
		ac = new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, (byte) 0x9A, (byte) 0xBC }, "Hall");
		ac.setAccessPointMode(true);
		// HOME is listed first, so it is row 0 of the spinner and Office is row 1.
		ac.setWifiList(Arrays.asList(HOME, "Office"));
		ac.start();
		// an AP name that no AC on the LAN matches, so the connecting screen never leaves for the remote
		final ConfigActivity config = apSearch(Arrays.asList(network(HOME, "02:00:00:00:00:01"),
				network("SkySAC_0000", "02:00:00:00:00:02")));
		pickAccessPoint(config);
		EditText password = config.findViewById(R.id.editText_password);
		mySpinner ssids = config.findViewById(R.id.spinner_ssid);
		// On the first visit the spinner shows the AC's first network, and the field is empty
		// because nothing has been stored yet.
		assertEquals(HOME, ssids.getSpinnerText());
		assertEquals("", password.getText().toString());
		password.setText("first-pass");
		config.findViewById(R.id.button_connect).performClick();
		assertTrue(shown(config) instanceof ConnectingFragment);
		// Cancel leaves the connecting screen for ConfigFragment, and the password from the
		// connect is already stored.
		config.findViewById(R.id.button_cancel).performClick();
		assertTrue(shown(config) instanceof ConfigFragment);

		// next time (the phone is still on the AC's access point)
		config.findViewById(R.id.button_next).performClick();
		assertTrue(shown(config) instanceof SearchAirconditionAPFragment);
		pickAccessPoint(config);
		password = config.findViewById(R.id.editText_password);
		assertEquals(HOME, ((mySpinner) config.findViewById(R.id.spinner_ssid)).getSpinnerText());
		// The password stored at the first connect is filled in for HOME.
		assertEquals("first-pass", password.getText().toString());
		// Office (row 1) has no stored password, so the field clears, and going back to row 0
		// brings HOME's password back: recall is per SSID.
		choose(config, 1);
		assertEquals("", password.getText().toString());
		choose(config, 0);
		assertEquals("first-pass", password.getText().toString());

		password.setText("second-pass");
		config.findViewById(R.id.button_connect).performClick();
		assertTrue(shown(config) instanceof ConnectingFragment);
		// Reads the app's own wifi.db from the activity's database path, read-only.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(config.getDatabasePath("wifi.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor rows = db.query("wifi", new String[] { "password" }, "ssid=?", new String[] { HOME }, null, null, null);
		// Exactly one HOME row holding the second password shows that a later connect replaces the
		// stored password instead of adding a row.
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("second-pass", rows.getString(0));
		rows.close();
		db.close();
	}
}
