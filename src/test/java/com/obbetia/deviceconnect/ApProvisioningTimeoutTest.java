/*
 * Covers the access-point path when the AC stops answering after sending its Wi-Fi list. The test
 * advances the main looper's clock to bracket the connecting countdown between 90 and 105 seconds.
 * It then checks the timeout toast, that no remote was started, and where the back arrow leads.
 */
package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static com.obbetia.deviceconnect.ProvisioningSupport.WPA2;
import static com.obbetia.deviceconnect.ProvisioningSupport.configOnWifi;
import static com.obbetia.deviceconnect.ProvisioningSupport.network;
import static com.obbetia.deviceconnect.ProvisioningSupport.pickAccessPoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

	private StandInAirConditioner ac;

	@Before
	public void startAirConditionerInAccessPointMode() throws Exception {
		// Built directly with its own six-byte id and name, and given no Wi-Fi list.
		ac = new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x3C, 0x4D }, "Bedroom");
		ac.setAccessPointMode(true);
		ac.start();
	}

	@After
	public void stopAirConditioner() {
		ac.stop();
	}

	@Test
	public void silentAirConditionerEndsOnTheFailScreenAndBackLeadsToSmartConfig() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConfigActivity config = configOnWifi(HOME, Arrays.asList(network(HOME, WPA2), network(ac.getApSsid(), WPA2)));
		config.findViewById(R.id.button_no).performClick();
		shown(config);
		config.findViewById(R.id.button_next).performClick();
		shown(config);
		pickAccessPoint(config);

		// Stopped once its Wi-Fi list is on screen, so the SSID and password that follow get no
		// answer.
		ac.stop();
		((EditText) config.findViewById(R.id.editText_password)).setText("secret-pass");
		config.findViewById(R.id.button_connect).performClick();
		assertTrue(shown(config) instanceof ConnectingFragment);
		// idleFor moves the looper's clock forward and runs what falls due. Still connecting after
		// 90 seconds but failed after 105 shows the countdown ends between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertTrue(shown(config) instanceof ConnectingFragment);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(shown(config) instanceof ConnectFailFragment);
		assertEquals(app.getString(R.string.cfConnectNet_connect_timeout), ShadowToast.getTextOfLatestToast());
		// Nothing was started, so a timeout never opens the remote.
		assertNull(shadowOf(config).getNextStartedActivity());

		config.findViewById(R.id.button_back).performClick();
		// ConnetNetFragment is the smart-config screen that ProvisioningSupport.smartConfig opens
		// in the same way.
		assertTrue(shown(config) instanceof ConnetNetFragment);
	}
}
