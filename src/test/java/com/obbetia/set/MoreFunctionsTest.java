package com.obbetia.set;

import static com.obbetia.set.SettingsSupport.heatingShown;
import static com.obbetia.set.SettingsSupport.openLanRemote;
import static com.obbetia.set.SettingsSupport.openSettings;
import static com.obbetia.set.SettingsSupport.pressBack;
import static com.obbetia.set.SettingsSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.SetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInAirConditioner;

/**
 * More functions, reached from the remote's left menu while the stand-in is online on the LAN:
 * each switch sends its command to the current device and keeps its preference.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionsTest {

	private StandInAirConditioner ac;

	@After
	public void stopStandIn() {
		if (ac != null) {
			ac.stop();
		}
	}

	private static void waitForText(final Activity activity, final int id, final String text)
			throws Exception {
		// Polls for up to 30 seconds, because the screen changes only after the device's replies
		// arrive.
		TestSupport.waitFor(text + " shown", 30000, () -> text.equals(text(activity, id)));
	}

	/** Taps the switch of one of the more-functions rows. */
	private static void tapSwitch(ListView list, int row) {
		// The row order is fixed by the checks below: 0 electric heat, 1 light, 2 the Celsius to
		// Fahrenheit switch.
		list.getChildAt(row).findViewById(R.id.view_check).performClick();
	}

	@Test
	public void switchesSendTheirCommandsKeepTheirPreferencesAndTheRemoteShowsFahrenheit() throws Exception {
		ac = TestSupport.airConditioner("Living room");
		ac.setState(new byte[] { 0x0C, 0x08, 0x00, (byte) 0x84, 0, 0, 0, 0, 0, 0 }); // on, heat, 24 °C, light
		ac.start();
		ActivityController<ACActivity> remoteController = openLanRemote(ac, "Living room");
		ACActivity remote = remoteController.get();
		waitForText(remote, R.id.textview_viewstub_online, "online");
		waitForText(remote, R.id.button_light, "Light on");
		// Heat mode must be on screen first, because the electric heat switch is accepted only in
		// heat mode.
		TestSupport.waitFor("heat mode shown", 30000, () -> heatingShown(remote));
		assertEquals("°C", text(remote, R.id.textView_pickerview));

		SetActivity set = openSettings(remoteController);
		set.findViewById(R.id.include_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("More functions", text(set, R.id.textView_titleBar));
		ListView list = (ListView) set.findViewById(R.id.listView_fun);
		// Exactly three rows: electric heat, light and the unit switch.
		assertEquals(3, list.getChildCount());

		tapSwitch(list, 0);
		// Each tap is confirmed on the device before the next one, so the three commands arrive
		// one at a time.
		assertTrue("aux heat on", ac.waitFor(ac::isAuxHeat, 20000));
		tapSwitch(list, 1);
		assertTrue("light off", ac.waitFor(() -> !ac.isLight(), 20000));
		tapSwitch(list, 2);
		assertTrue("°F", ac.waitFor(ac::isFahrenheit, 20000));
		assertEquals(StandInAirConditioner.MODE_HEAT, ac.getMode());
		// 24 °C read in Fahrenheit: 24 × 9 / 5 + 32 = 75.2, held by the device as 75.
		assertEquals(75, ac.getSetTemperature());
		// The unit change must not undo the earlier aux heat and light commands.
		assertTrue(ac.isAuxHeat());
		assertFalse(ac.isLight());

		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("MoreFunction", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("electrical_heat", false));
		// The default is true, so reading false proves a stored false rather than a missing key.
		assertEquals(false, prefs.getBoolean("light", true));
		assertTrue(prefs.getBoolean("CelsiustoFahrenheit", false));

		// The first back leaves More functions for the hub; the second finishes the hub.
		pressBack(set);
		pressBack(set);
		assertTrue(set.isFinishing());
		// Restarting the remote makes it read the preferences again and redraw in °F with the
		// light off.
		remoteController.restart().resume();
		waitForText(remote, R.id.textView_pickerview, "°F");
		waitForText(remote, R.id.button_light, "Light off");
		assertTrue(text(remote, R.id.textView_Indoor_T).endsWith("°F"));
	}
}
