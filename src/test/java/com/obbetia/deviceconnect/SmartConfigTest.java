package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static com.obbetia.deviceconnect.ProvisioningSupport.WPA2;
import static com.obbetia.deviceconnect.ProvisioningSupport.smartConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInAirConditioner;

/** Job 6: smart-config sends the home network's credentials; the AC announces itself and is added. */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
	private static final String HOME = "HomeNet";

	private StandInAirConditioner ac;

	@Before
	public void startAirConditioner() throws Exception {
		ac = new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x5E, 0x6F }, "Study");
		ac.start();
	}

	@After
	public void stopAirConditioner() {
		ac.stop();
	}

	@Test
	public void smartConfigSendsCredentialsAndOpensTheRemote() throws Exception {
		final ConfigActivity config = smartConfig(HOME, WPA2);
		assertEquals(HOME, ((EditText) config.findViewById(R.id.editText_ssid)).getText().toString());
		EditText password = config.findViewById(R.id.editText_password);
		assertTrue(password.isEnabled());
		password.setText("secret-pass");
		config.findViewById(R.id.button_connect).performClick();
		assertTrue(shown(config) instanceof ConnectingFragment);

		TestSupport.waitFor("smart-config packets at the AC", 30000, () -> ac.isConfigured());
		TestSupport.waitFor("the remote control opened", 60000,
				() -> shadowOf(config).peekNextStartedActivity() != null);
		Intent next = shadowOf(config).getNextStartedActivity();
		assertEquals(ACActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ac.getUid(), ((Device) next.getParcelableExtra("device")).getDeviceUID());
		assertTrue(config.isFinishing());
		assertEquals(ac.getUid(), MyApplication.mService.getDevicesList().get(0).getDeviceUID());
	}
}
