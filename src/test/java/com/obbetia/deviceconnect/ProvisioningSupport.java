package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInAirConditioner;

/** The setup the provisioning tests share: the phone on a home Wi-Fi, and the way to the AC's Wi-Fi list. */
class ProvisioningSupport {
	static final String WPA2 = "[WPA2-PSK-CCMP][ESS]";

	static ScanResult network(String ssid, String capabilities) {
		return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", capabilities, -50, 2412);
	}

	static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		return rows;
	}

	/**
	 * Location granted, the phone on the Wi-Fi ssid with the scan's networks in range: opens
	 * ConfigActivity once the service is bound.
	 */
	static ConfigActivity configOnWifi(String ssid, List<ScanResult> scan) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID(ssid);
		shadowOf(wifi).setConnectionInfo(home);
		shadowOf(wifi).setScanResults(scan);
		TestSupport.waitForService();
		return Robolectric.buildActivity(ConfigActivity.class).setup().get();
	}

	/** On the one network ssid, the smart-config screen, opened as ConnectFailFragment's back arrow does. */
	static ConfigActivity smartConfig(String ssid, String capabilities) throws Exception {
		ConfigActivity config = configOnWifi(ssid, Arrays.asList(network(ssid, capabilities)));
		config.getFragmentManager().beginTransaction().replace(R.id.Layout_fragment, new ConnetNetFragment()).commit();
		shown(config);
		return config;
	}

	/** From the AP search screen: waits for the AC's access point, taps it and waits for the AC's Wi-Fi list. */
	static void pickAccessPoint(final ConfigActivity config) throws Exception {
		final ListView aps = config.findViewById(R.id.list_ap_devicename);
		TestSupport.waitFor("the AC's access point listed", 20000, () -> aps.getAdapter().getCount() > 0);
		shadowOf(aps).performItemClick(0);
		TestSupport.waitFor("the AC's Wi-Fi list", 30000, () -> shown(config) instanceof ACAPFeedbackFragment);
	}

	/** Waits until provisioning opens the AC's remote, and the setup screen finishes. */
	static void remoteOpened(final ConfigActivity config, StandInAirConditioner ac) throws Exception {
		TestSupport.waitFor("the remote control opened", 60000,
				() -> shadowOf(config).peekNextStartedActivity() != null);
		Intent next = shadowOf(config).getNextStartedActivity();
		assertEquals(ACActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ac.getUid(), ((Device) next.getParcelableExtra("device")).getDeviceUID());
		assertTrue(config.isFinishing());
	}
}
