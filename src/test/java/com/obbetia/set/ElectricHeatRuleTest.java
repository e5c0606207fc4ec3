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

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
 * Electric heat can be switched only while the current air conditioner reports heat mode: in
 * cool mode the switch neither sends nor stores anything; once the device itself goes to heat
 * mode the reopened page lets it through.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricHeatRuleTest {

	private StandInAirConditioner ac;

	@After
	public void stopStandIn() {
		if (ac != null) {
			ac.stop();
		}
	}

	/** Opens More functions from the settings hub and taps the electric heat switch. */
	private static void tapHeatSwitch(SetActivity set) {
		set.findViewById(R.id.include_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) set.findViewById(R.id.listView_fun);
		assertEquals("Electric heating", ((TextView) list.getChildAt(0).findViewById(R.id.textView_title))
				.getText().toString());
		list.getChildAt(0).findViewById(R.id.view_check).performClick();
	}

	@Test
	public void heatSwitchIsLockedOutsideHeatModeAndFreedWhenTheDeviceHeats() throws Exception {
		ac = new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x3C, 0x4D }, "Study");
		ac.setState(new byte[] { 0x09, 0x08, 0x00, (byte) 0x84, 0, 0, 0, 0, 0, 0 }); // on, cool, 24 °C, light
		ac.start();
		ActivityController<ACActivity> remoteController = openLanRemote(ac, "Study");
		final ACActivity remote = remoteController.get();
		TestSupport.waitFor("cool mode shown", 30000,
				() -> "online".equals(text(remote, R.id.textview_viewstub_online))
						&& "Light on".equals(text(remote, R.id.button_light)));
		assertFalse(heatingShown(remote));

		SetActivity set = openSettings(remoteController);

		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("MoreFunction", Context.MODE_PRIVATE);
		tapHeatSwitch(set);
		assertFalse(prefs.contains("electrical_heat"));

		byte[] heat = ac.getState();
		heat[0] = 0x0C; // the device itself goes to heat mode
		ac.setState(heat);
		TestSupport.waitFor("heat mode shown", 30000, () -> heatingShown(remote));
		assertFalse("the locked switch sent nothing", ac.isAuxHeat());

		pressBack(set);
		tapHeatSwitch(set);
		assertTrue("aux heat on", ac.waitFor(ac::isAuxHeat, 20000));
		assertTrue(prefs.getBoolean("electrical_heat", false));
	}
}
