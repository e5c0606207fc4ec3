package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;

import standin.StandInAirConditioner;

/**
 * Job 5's error path: the air conditioner gives its Wi-Fi list, then never answers again, so the
 * connecting countdown ends on the fail screen, whose back arrow is the way to smart-config.
 */
@RunWith(RobolectricTestRunner.class)
public class ApProvisioningTimeoutTest {
	private static final String HOME = "HomeNet";
	private static final String WPA2 = "[WPA2-PSK-CCMP][ESS]";

	private StandInAirConditioner ac;

	@Before
	public void startAirConditionerInAccessPointMode() throws Exception {
		ac = new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x3C, 0x4D }, "Bedroom");
		ac.setAccessPointMode(true);
		ac.start();
	}

	@After
	public void stopAirConditioner() {
		ac.stop();
	}

	private static ScanResult network(String ssid, String capabilities) {
		return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", capabilities, -50, 2412);
	}

	@Test
	public void silentAirConditionerEndsOnTheFailScreenAndBackLeadsToSmartConfig() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo home = ShadowWifiInfo.newInstance();
		shadowOf(home).setSSID(HOME);
		shadowOf(wifi).setConnectionInfo(home);
		shadowOf(wifi).setScanResults(Arrays.asList(network(HOME, WPA2), network(ac.getApSsid(), WPA2)));
		TestSupport.waitForService();

		final ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		config.findViewById(R.id.button_no).performClick();
		shown(config);
		config.findViewById(R.id.button_next).performClick();
		shown(config);
		final ListView aps = config.findViewById(R.id.list_ap_devicename);
		TestSupport.waitFor("the AC's access point listed", 20000, () -> aps.getAdapter().getCount() > 0);
		shadowOf(aps).performItemClick(0);
		TestSupport.waitFor("the AC's Wi-Fi list", 30000, () -> shown(config) instanceof ACAPFeedbackFragment);

		ac.stop();
		((EditText) config.findViewById(R.id.editText_password)).setText("secret-pass");
		config.findViewById(R.id.button_connect).performClick();
		assertTrue(shown(config) instanceof ConnectingFragment);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertTrue(shown(config) instanceof ConnectingFragment);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(shown(config) instanceof ConnectFailFragment);
		assertEquals(app.getString(R.string.cfConnectNet_connect_timeout), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(config).getNextStartedActivity());

		config.findViewById(R.id.button_back).performClick();
		assertTrue(shown(config) instanceof ConnetNetFragment);
	}
}
