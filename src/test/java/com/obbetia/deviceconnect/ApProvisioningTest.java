/*
 * Drives one full run from the hello screen to the opened remote. The before-hook starts an AC in
 * access-point mode offering Office and then HOME. The test picks the AC's access point and checks
 * that the phone joined it with the expected key. It then picks HOME from the AC's list, sends a
 * password and waits until the AC holds both, the remote opens and the phone is back on HOME.
 */
package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static com.obbetia.deviceconnect.ProvisioningSupport.WPA2;
import static com.obbetia.deviceconnect.ProvisioningSupport.configOnWifi;
import static com.obbetia.deviceconnect.ProvisioningSupport.network;
import static com.obbetia.deviceconnect.ProvisioningSupport.remoteOpened;
import static com.obbetia.deviceconnect.ProvisioningSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obbetia.TestSupport;
import com.obbetia.myspinner.mySpinner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInAirConditioner;

/** Job 5: provisioning through the air conditioner's own access point. */
@RunWith(RobolectricTestRunner.class)
public class ApProvisioningTest {
	private static final String HOME = "HomeNet";

	private StandInAirConditioner ac;

	@Before
	public void startAirConditionerInAccessPointMode() throws Exception {
		// The list order matters: Office comes first, so it is the spinner's default.
		ac = TestSupport.airConditioner("Living room");
		ac.setAccessPointMode(true);
		ac.setWifiList(Arrays.asList("Office", HOME));
		ac.start();
	}

	@After
	public void stopAirConditioner() {
		ac.stop();
	}

	/**
	 * WifiInfo returns a UTF-8 SSID wrapped in quotes, so they are removed before comparing names.
	 */
	private static String ssid(WifiManager wifi) {
		return wifi.getConnectionInfo().getSSID().replace("\"", "");
	}

	@Test
	public void accessPointProvisioningAddsTheAirConditionerAndOpensTheRemote() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The scan holds both HOME and the AC's access point, but the AP list must show only the
		// AC's access point.
		final ConfigActivity config = configOnWifi(HOME, Arrays.asList(network(HOME, WPA2), network(ac.getApSsid(), WPA2)));
		config.findViewById(R.id.button_no).performClick();
		assertTrue(shown(config) instanceof ConfigFragment);
		config.findViewById(R.id.button_next).performClick();
		assertTrue(shown(config) instanceof SearchAirconditionAPFragment);

		final ListView aps = config.findViewById(R.id.list_ap_devicename);
		TestSupport.waitFor("the AC's access point listed", 20000, () -> aps.getAdapter().getCount() > 0);
		assertEquals(Arrays.<Object>asList(ac.getApSsid()), rows(aps));
		shadowOf(aps).performItemClick(0);
		TestSupport.waitFor("the AC's Wi-Fi list", 30000, () -> shown(config) instanceof ACAPFeedbackFragment);
		// Tapping the row moves the phone onto the AC's access point. The last enabled network's
		// key is stored with quotes, as preSharedKey holds a passphrase.
		assertEquals(ac.getApSsid(), ssid(wifi));
		WifiConfiguration joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("\"88888888\"", joined.preSharedKey);

		mySpinner ssids = config.findViewById(R.id.spinner_ssid);
		// Before any choice, the spinner shows the first network the AC reported.
		assertEquals("Office", ssids.getSpinnerText());
		ssids.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView choices = popup.getContentView().findViewById(R.id.listView);
		assertEquals(Arrays.<Object>asList("Office", HOME), rows(choices));
		// Row 1 of the popup is HOME.
		shadowOf(choices).performItemClick(1);
		assertEquals(HOME, ssids.getSpinnerText());
		((EditText) config.findViewById(R.id.editText_password)).setText("secret-pass");
		config.findViewById(R.id.button_connect).performClick();
		assertTrue(shown(config) instanceof ConnectingFragment);

		// The AC receives the SSID later, on another thread, so the test polls for it before
		// checking both values.
		TestSupport.waitFor("SSID and PW sent to the AC", 30000, () -> ac.getSsid() != null);
		assertEquals(HOME, ac.getSsid());
		assertEquals("secret-pass", ac.getPassword());
		// remoteOpened checks that ACActivity starts with this AC's device and that the setup
		// screen finishes.
		remoteOpened(config, ac);
		TestSupport.waitFor("the phone back on the home network", 30000, () -> HOME.equals(ssid(wifi)));
		// The added device is the first entry of the service's device list.
		assertEquals(ac.getUid(), MyApplication.mService.getDevicesList().get(0).getDeviceUID());
	}
}
