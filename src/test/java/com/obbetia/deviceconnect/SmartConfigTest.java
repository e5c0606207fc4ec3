package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static com.obbetia.deviceconnect.ProvisioningSupport.WPA2;
import static com.obbetia.deviceconnect.ProvisioningSupport.remoteOpened;
import static com.obbetia.deviceconnect.ProvisioningSupport.smartConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;
import com.obbetia.utils.EncryptUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInAirConditioner;

/**
 * Job 6: smart-config sends the home network's credentials; the AC announces itself and is added.
 * A retry after a timed-out attempt puts the new credentials on the air; the connecting screen,
 * stopped and started again, keeps one broadcast receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigTest {
	private static final String HOME = "HomeNet";

	private final StandInAirConditioner ac = new StandInAirConditioner(
			new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x5E, 0x6F }, "Study");

	/** The smart-config packets heard, one "destination length" line each. */
	private final List<String> packets = new CopyOnWriteArrayList<String>();

	private Process listener;

	@After
	public void stop() {
		ac.stop();
		if (listener != null) {
			listener.destroy();
		}
	}

	private void listen() throws Exception {
		File script = new File(getClass().getResource("/smartconfig_packets.py").toURI());
		listener = new ProcessBuilder("python3", script.getPath()).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(listener.getInputStream()));
		assertEquals("listening", out.readLine());
		new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					packets.add(line);
				}
			} catch (Exception ignored) {
			}
		}).start();
	}

	/**
	 * The newest whole cipher heard, decrypted with SkyConfigImp's settings, as "ssid/password", or
	 * null. Identify packets go to 239.96.13.(cipher length - 1); data packet i carries bytes 2i and
	 * 2i+1 in 239.(16 + i % 16).b.b, with length (i / 16) * 16 + 8.
	 */
	private String credentials() throws Exception {
		int length = 0;
		Map<Integer, int[]> pairs = new HashMap<Integer, int[]>();
		for (String line : packets) {
			String[] f = line.split("[. ]");
			int a = Integer.parseInt(f[1]), b = Integer.parseInt(f[2]), c = Integer.parseInt(f[3]);
			if (a == 96 && b == 13 && c + 1 != length) {
				length = c + 1;
				pairs.clear();
			} else if (a >= 16 && a < 32) {
				pairs.put(a - 16 + Integer.parseInt(f[4]) - 8, new int[] { b, c });
			}
		}
		if (length == 0 || pairs.size() < (length + 1) / 2) {
			return null;
		}
		byte[] cipher = new byte[length];
		for (int i = 0; i < length; i++) {
			cipher[i] = (byte) pairs.get(i / 2)[i % 2];
		}
		byte[] plain = EncryptUtil.decrypt(cipher, "AES/ECB/NoPadding", "YOUR_AES_KEY_16B", "AES");
		// 0x78, 0x00, SSID length, SSID, 0x01, password length, password
		int ssid = plain[2];
		return new String(plain, 3, ssid) + "/" + new String(plain, 5 + ssid, plain[4 + ssid]);
	}

	@Test
	public void retryAfterATimeoutSendsTheNewCredentialsAndOpensTheRemote() throws Exception {
		final ConfigActivity config = smartConfig(HOME, WPA2);
		assertEquals(HOME, ((EditText) config.findViewById(R.id.editText_ssid)).getText().toString());
		assertTrue(((EditText) config.findViewById(R.id.editText_password)).isEnabled());
		listen();

		// No AC answers the first attempt: the countdown ends on the fail screen, whose back arrow leads back.
		((EditText) config.findViewById(R.id.editText_password)).setText("first-pass");
		config.findViewById(R.id.button_connect).performClick();
		TestSupport.waitFor("the first credentials on the air", 20000, () -> "HomeNet/first-pass".equals(credentials()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(105));
		assertTrue(shown(config) instanceof ConnectFailFragment);
		config.findViewById(R.id.button_back).performClick();
		assertTrue(shown(config) instanceof ConnetNetFragment);

		packets.clear();
		((EditText) config.findViewById(R.id.editText_password)).setText("secret-pass");
		config.findViewById(R.id.button_connect).performClick();
		ConnectingFragment connecting = (ConnectingFragment) shown(config);
		// stopped and started again, as by a visit to the Wi-Fi settings: still one receiver
		connecting.onStop();
		connecting.onStart();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(
				"com.obbetia.smartsdk.broadcast.discovered_devicelist")).stream()
				.filter(r -> r instanceof ConnectingFragment.Receiver).count());
		TestSupport.waitFor("the new credentials on the air", 20000, () -> "HomeNet/secret-pass".equals(credentials()));

		ac.start();
		TestSupport.waitFor("smart-config packets at the AC", 30000, () -> ac.isConfigured());
		remoteOpened(config, ac);
		assertEquals(ac.getUid(), MyApplication.mService.getDevicesList().get(0).getDeviceUID());
	}
}
