package com.obbetia.skyairconditioning.eur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.acremote.SectorView;
import com.obbetia.myview.PromptDialog;
import com.obbetia.picker.PickerView;
import com.obbetia.skyairconditioning.cvmore.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.StandInAirConditioner;

@RunWith(RobolectricTestRunner.class)
public class ACActivityTest {
	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");
	private ACActivity remote;

	/**
	 * Runs even when the test fails; remote stays null if the test failed before opening the
	 * screen.
	 */
	@After
	public void stopStandIn() {
		ac.stop();
		if (remote != null) {
			remote.finish();
		}
	}

	/**
	 * Compares by the resource id the background was inflated from, which Robolectric's drawable
	 * shadow records, so assertions can use R.drawable ids instead of drawable objects.
	 */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A tap as a user can make it: only on an enabled view. */
	static void tap(View v) {
		// performClick fires the listener even on a disabled view, so the assertion keeps the test
		// from doing what a user could not.
		assertTrue("enabled: " + v, v.isEnabled());
		v.performClick();
	}

	/**
	 * Down time and event time are both now, with meta state 0; each call obtains a fresh event.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Touches the mode button, then the sector (0 auto, 1 cool, 2 dry, 3 fan, 4 heat) of the popup. */
	static void pickMode(ACActivity remote, int sector) {
		View mode = remote.findViewById(R.id.button_mode);
		assertTrue(mode.isEnabled());
		// The mode button is driven with a down/up touch pair, not performClick, and that pair
		// must leave the popup showing.
		mode.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
		mode.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		SectorView sectors = (SectorView) popup.getContentView().findViewById(R.id.sectorView);
		// Both radii and the popup offset come from dimension resources, so the touch point
		// follows the layout sizes; the centre sits half the offset below the big radius.
		float big = remote.getResources().getDimension(R.dimen.Sector_Radius);
		float small = remote.getResources().getDimension(R.dimen.Sector_radius);
		float centreY = big + remote.getResources().getDimension(R.dimen.ACRemote_ModePopup_Offset) / 2;
		// Each sector is 0.628 rad wide, and the touch goes through its middle: sector 0 gives
		// 1.57 − 0.314 = 1.256 rad (cos ≈ 0.309, sin ≈ 0.951), and sector 4 gives −1.256 rad,
		// which lies below the centre.
		double angle = 1.57 - 0.628 * (sector + 0.5);
		// Halfway between the two radii, so the point lands inside the ring rather than on its
		// edges.
		float r = (big + small) / 2;
		// Screen y grows downwards, so a positive sine moves the point up from the centre.
		float x = (float) (r * Math.cos(angle)), y = (float) (centreY - r * Math.sin(angle));
		sectors.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		sectors.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
		// A hit on a sector dismisses the popup; a miss leaves it showing and fails here.
		assertFalse(popup.isShowing());
	}

	/** Drags the temperature picker by rows (negative: up, to higher values) and lets go. */
	static void dragPicker(ACActivity remote, int rows) {
		PickerView picker = (PickerView) remote.findViewById(R.id.pickerview_T);
		// One row is a fifth of the picker's height and the drag starts from its middle; for rows
		// = −2 the finger ends 2 × height/5 above where it started.
		float row = picker.getHeight() / 5f, y = picker.getHeight() / 2f;
		picker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, y));
		picker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, y + rows * row));
		picker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, y + rows * row));
	}

	/**
	 * Every wait in this class is bounded at 30000 ms before TestSupport.waitFor gives up.
	 */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		TestSupport.waitFor(what, 30000, condition);
	}

	@Test
	public void eachControlChangesTheStandInAndTheScreenFollowsItsStatus() throws Exception {
		ac.start();
		remote = TestSupport.openRemote(ac);
		final View power = remote.findViewById(R.id.imageButton_right);
		final View imgSleep = remote.findViewById(R.id.imageView_sleep);
		// the stand-in starts switched off
		waitFor("power key shown off", () -> background(power) == R.drawable.titlebar_switch_off_selector);
		assertFalse(remote.findViewById(R.id.button_mode).isEnabled());

		tap(power);
		waitFor("stand-in on and the screen with it", () -> ac.isPower()
				&& background(power) == R.drawable.titlebar_switch_on_selector
				&& remote.findViewById(R.id.button_mode).isEnabled());
		// Right after power-on the screen shows cooling lit and 26°C.
		assertEquals(R.drawable.mode_cooling_s, background(remote.findViewById(R.id.imageView_mode_cooling)));
		assertEquals("26°C", ((TextView) remote.findViewById(R.id.textView_Indoor_T)).getText().toString());

		dragPicker(remote, -2);
		waitFor("26 °C set on the stand-in", () -> ac.getSetTemperature() == 26 && ACActivity.acstatus.temperature == 26);

		// These three arrays are indexed by sector number, in the order given in pickMode's
		// comment.
		int[] icons = { R.id.imageView_mode_auto, R.id.imageView_mode_cooling, R.id.imageView_mode_desiccant,
				R.id.imageView_mode_supplyAir, R.id.imageView_mode_heating };
		int[] lit = { R.drawable.mode_auto_s, R.drawable.mode_cooling_s, R.drawable.mode_dehumidify_s,
				R.drawable.mode_supplyair_s, R.drawable.mode_heating_s };
		int[] standInMode = { StandInAirConditioner.MODE_AUTO, StandInAirConditioner.MODE_COOL,
				StandInAirConditioner.MODE_DRY, StandInAirConditioner.MODE_FAN, StandInAirConditioner.MODE_HEAT };
		// Cool comes last and heat first: the remote is already cooling, so every pick in this
		// order changes the mode and each wait proves a real change.
		for (int sector : new int[] { 4, 2, 3, 0, 1 }) {
			final int s = sector;
			pickMode(remote, s);
			waitFor("mode " + s, () -> ac.getMode() == standInMode[s]
					&& background(remote.findViewById(icons[s])) == lit[s]);
		}

		final View fanIcon = remote.findViewById(R.id.imageView_windspeed);
		// The fan starts at 0, so one tap must step it to gear 1.
		assertEquals(0, ac.getFan());
		tap(remote.findViewById(R.id.button_windspeed));
		waitFor("fan from auto to gear 1", () -> ac.getFan() == 1 && background(fanIcon) == R.drawable.fan_gear1);

		tap(remote.findViewById(R.id.button_windDirection));
		waitFor("swing both ways", () -> ac.getSwing() == 0x11
				&& background(remote.findViewById(R.id.imageView_wd_UpDown)) == R.drawable.wd_updown_s
				&& background(remote.findViewById(R.id.imageView_wd_LeftRight)) == R.drawable.wd_leftright_s);

		tap(remote.findViewById(R.id.button_sleep));
		waitFor("sleep on", () -> ac.isSleep() && background(imgSleep) == R.drawable.sleep_s);

		tap(remote.findViewById(R.id.linearLayout_pm));
		waitFor("health on", () -> ac.isHealth()
				&& background(remote.findViewById(R.id.imageView_pm)) == R.drawable.ac_pm_on);

		final TextView light = (TextView) remote.findViewById(R.id.button_light);
		tap(light);
		waitFor("light off", () -> !ac.isLight() && "Light off".equals(light.getText().toString()));

		ac.stop();
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		waitFor("offline", () -> "offline".equals(online.getText().toString())
				&& background(power) == R.drawable.titlebar_switch_offline_selector);
		// Uses performClick directly, without tap's enabled check, because only the prompt it
		// raises is under test.
		power.performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
		assertEquals("The air conditioner is offline",
				((TextView) prompt.findViewById(R.id.textView_Prompt_info)).getText().toString());
	}
}
