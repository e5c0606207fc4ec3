package com.obbetia.skyairconditioning.eur;

import static com.obbetia.skyairconditioning.eur.ACActivityTest.background;
import static com.obbetia.skyairconditioning.eur.ACActivityTest.dragPicker;
import static com.obbetia.skyairconditioning.eur.ACActivityTest.pickMode;
import static com.obbetia.skyairconditioning.eur.ACActivityTest.tap;
import static com.obbetia.skyairconditioning.eur.ACActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInAirConditioner;

/** The remote's fixed rules: the fan and swing keys step through cycles, DRY pins the fan, AUTO fixes 25 °C. */
@RunWith(RobolectricTestRunner.class)
public class ACActivityRulesTest {
	/**
	 * Stopped in the hook even when the test fails before switchOn starts it.
	 */
	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");
	private ACActivity remote;

	@After
	public void stopStandIn() {
		ac.stop();
		if (remote != null) {
			remote.finish();
		}
	}

	private void switchOn() throws Exception {
		ac.start();
		remote = TestSupport.openRemote(ac);
		// The right title-bar button powers the device on; the mode button is enabled only once
		// the remote sees the device on.
		tap(remote.findViewById(R.id.imageButton_right));
		waitFor("stand-in on", () -> ac.isPower() && remote.findViewById(R.id.button_mode).isEnabled());
	}

	@Test
	public void fanAndSwingStepThroughCyclesDryPinsGearOneAutoFixes25Degrees() throws Exception {
		switchOn();
		final View fanIcon = remote.findViewById(R.id.imageView_windspeed);
		int[] icons = { R.anim.fan_gear_anim, R.drawable.fan_gear1, R.drawable.fan_gear2, R.drawable.fan_gear3,
				R.drawable.fan_gear4, R.drawable.fan_gear5, R.anim.fan_nogear_anim };
		assertEquals(0, ac.getFan());
		for (int step = 1; step <= 7; step++) {
			// step % 7 makes the seventh tap wrap to 0, so the fan runs 1 to 6 and back to auto.
			// The icons match by index: 0 and 6 are animations, 1 to 5 are fixed gear drawables.
			final int fan = step % 7, icon = icons[fan];
			tap(remote.findViewById(R.id.button_windspeed));
			waitFor("fan " + fan, () -> ac.getFan() == fan && background(fanIcon) == icon);
		}

		final View upDown = remote.findViewById(R.id.imageView_wd_UpDown);
		final View leftRight = remote.findViewById(R.id.imageView_wd_LeftRight);
		assertEquals(0x00, ac.getSwing());
		// Swing bits are 0x01 for up-down and 0x10 for left-right. From off, the key goes to both,
		// then up-down only, then left-right only, then off.
		int[] swings = { 0x11, 0x01, 0x10, 0x00 };
		for (final int swing : swings) {
			tap(remote.findViewById(R.id.button_windDirection));
			waitFor("swing " + Integer.toHexString(swing), () -> ac.getSwing() == swing
					&& background(upDown) == ((swing & 0x01) != 0 ? R.drawable.wd_updown_s : R.drawable.wd_updown_d)
					&& background(leftRight) == ((swing & 0x10) != 0 ? R.drawable.wd_leftright_s
							: R.drawable.wd_leftright_d));
		}

		// Index 2 of the mode popup is DRY, 1 is COOL and 0 is AUTO, as the waits below confirm.
		pickMode(remote, 2);
		waitFor("dry at gear 1", () -> ac.getMode() == StandInAirConditioner.MODE_DRY && ac.getFan() == 1
				&& background(fanIcon) == R.drawable.fan_gear1);
		// In DRY the fan key must still reach the device as a command, yet the fan must stay at
		// gear 1.
		final int commands = ac.getCommandCount();
		tap(remote.findViewById(R.id.button_windspeed));
		waitFor("the fan key handled", () -> ac.getCommandCount() > commands);
		assertEquals(1, ac.getFan());

		pickMode(remote, 1);
		waitFor("cool on the screen", () -> ac.getMode() == StandInAirConditioner.MODE_COOL
				&& ACActivity.acstatus.temperature == ac.getSetTemperature()
				&& background(remote.findViewById(R.id.imageView_mode_cooling)) == R.drawable.mode_cooling_s);
		final int before = ac.getSetTemperature();
		// A negative row count raises the set point: -2 means two degrees higher.
		dragPicker(remote, -2);
		waitFor("two degrees higher", () -> ac.getSetTemperature() == before + 2);

		pickMode(remote, 0);
		waitFor("auto at 25 °C", () -> ac.getMode() == StandInAirConditioner.MODE_AUTO
				&& ac.getSetTemperature() == 25 && ACActivity.acstatus.temperature == 25);
		assertFalse(remote.findViewById(R.id.button_sleep).isEnabled());
		final int handled = ac.getCommandCount();
		// Two picker steps in AUTO still send two frames, but the set point stays at 25.
		dragPicker(remote, 2);
		waitFor("two more frames", () -> ac.getCommandCount() > handled + 1);
		assertEquals(25, ac.getSetTemperature());

		pickMode(remote, 1);
		// Leaving AUTO enables sleep again and frees the picker.
		waitFor("cool, the picker free again", () -> ac.getMode() == StandInAirConditioner.MODE_COOL
				&& ACActivity.acstatus.temperature == ac.getSetTemperature()
				&& remote.findViewById(R.id.button_sleep).isEnabled());
		final int cool = ac.getSetTemperature();
		dragPicker(remote, -1);
		waitFor("the picker moves again", () -> ac.getSetTemperature() == cool + 1);
	}
}
