package com.obbetia.skyairconditioning.eur;

import static com.obbetia.skyairconditioning.eur.ACActivityTest.background;
import static com.obbetia.skyairconditioning.eur.ACActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.data.skyac.ObbetiaAirConditioner.FanList;
import com.obbetia.data.skyac.ObbetiaAirConditioner.ModeList;
import com.obbetia.data.skyac.ObbetiaAirConditioner.SwingList;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;

import io.moquette.broker.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAirConditioner;

/** Job 10: the remote control of a device the app reaches only through the MQTT broker. */
@RunWith(RobolectricTestRunner.class)
public class ACActivityMqttTest {
	/**
	 * Started for each test and stopped after the device, so the device disconnects before its
	 * broker goes away.
	 */
	private Server broker;
	private StandInAirConditioner ac;

	@Before
	public void startBrokerAndDevice() throws Exception {
		broker = TestSupport.startBroker();
		// MQTT only: no discovery answer and no TCP port, so the app can reach it through the broker alone
		ac = TestSupport.airConditioner("Living room");
		ac.setState(new byte[] { 0x09, 0x08, 0x00, (byte) 0x84, 0, 0, 0, 0, 0, 0 }); // on, cool, 24 °C, fan auto, light
		ac.startMqtt(TestSupport.BROKER);
	}

	@After
	public void stopDeviceAndBroker() {
		ac.stop();
		broker.stopServer();
	}

	/**
	 * Sends one touch event straight to the view, with the down time and event time equal. Callers
	 * pair DOWN with UP to make a tap.
	 */
	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void remoteShowsTheReportedStateAndEachControlReachesTheDeviceThroughTheBroker() throws Exception {
		TestSupport.waitForService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACActivity.class);
		intent.putExtra("from", "ConnectSucceedFragment");
		intent.putExtra("device", TestSupport.addDevice(ac.getUid(), "Living room"));
		ACActivity remote = Robolectric.buildActivity(ACActivity.class, intent).setup().get();
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		final TextView indoor = (TextView) remote.findViewById(R.id.textView_Indoor_T);

		// acstatus is static on ACActivity and stays null until a report has been decoded, hence
		// the null check before reading power.
		waitFor("online with the reported state", () -> "online".equals(online.getText().toString())
				&& ACActivity.acstatus != null && ACActivity.acstatus.power);
		assertEquals("Living room", ((TextView) remote.findViewById(R.id.textView_titleBar)).getText().toString());
		assertEquals("26°C", indoor.getText().toString());
		assertEquals(24, ACActivity.acstatus.temperature);
		assertEquals(R.drawable.mode_cooling_s, background(remote.findViewById(R.id.imageView_mode_cooling)));

		View picker = remote.findViewById(R.id.pickerview_T);
		// The picker shows five rows. Moving the finger up by one row height steps the value by
		// one, so 24 becomes 25.
		float row = picker.getHeight() / 5f;
		touch(picker, MotionEvent.ACTION_DOWN, 10, 3 * row);
		touch(picker, MotionEvent.ACTION_MOVE, 10, 2 * row);
		touch(picker, MotionEvent.ACTION_UP, 10, 2 * row);
		waitFor("25 °C set", () -> ac.getSetTemperature() == 25 && ACActivity.acstatus.temperature == 25);

		View mode = remote.findViewById(R.id.button_mode);
		touch(mode, MotionEvent.ACTION_DOWN, 5, 5);
		touch(mode, MotionEvent.ACTION_UP, 5, 5);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View sectors = popup.getContentView().findViewById(R.id.sectorView);
		float outer = remote.getResources().getDimension(R.dimen.Sector_Radius);
		float inner = remote.getResources().getDimension(R.dimen.Sector_radius);
		// The ring's centre lies half the popup offset below the outer radius, measured from the
		// top of the sector view.
		float centreY = outer + remote.getResources().getDimension(R.dimen.ACRemote_ModePopup_Offset) / 2;
		// The touch point sits on the ring's middle radius, halfway between the inner and outer
		// radius of the sectors.
		double r = (outer + inner) / 2, below = 1.25; // radians under the centre: the last sector, heat
		// With r on the middle radius, x = r·cos(1.25) ≈ 0.32r and y = centreY + r·sin(1.25) ≈
		// centreY + 0.95r: a point low on the ring, just right of straight below the centre.
		touch(sectors, MotionEvent.ACTION_DOWN, (float) (r * Math.cos(below)), (float) (centreY + r * Math.sin(below)));
		touch(sectors, MotionEvent.ACTION_UP, (float) (r * Math.cos(below)), (float) (centreY + r * Math.sin(below)));
		waitFor("heat", () -> ac.getMode() == StandInAirConditioner.MODE_HEAT && ACActivity.acstatus.mode == ModeList.HEAT);
		// Choosing a sector also closes the popup.
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.mode_heating_s, background(remote.findViewById(R.id.imageView_mode_heating)));

		// One press of the fan key from auto gives gear 1.
		remote.findViewById(R.id.button_windspeed).performClick();
		waitFor("fan gear 1", () -> ac.getFan() == 1 && ACActivity.acstatus.fan == FanList.Gear1);
		assertEquals(R.drawable.fan_gear1, background(remote.findViewById(R.id.imageView_windspeed)));
		remote.findViewById(R.id.button_windDirection).performClick();
		// 0x11 sets both the up-down bit 0x01 and the left-right bit 0x10.
		waitFor("swing both ways", () -> ac.getSwing() == 0x11 && ACActivity.acstatus.swing == SwingList.ALLSWING);
		remote.findViewById(R.id.button_sleep).performClick();
		waitFor("sleep", () -> ac.isSleep() && ACActivity.acstatus.sleep);
		assertEquals(R.drawable.sleep_s, background(remote.findViewById(R.id.imageView_sleep)));
		remote.findViewById(R.id.linearLayout_pm).performClick();
		waitFor("health", () -> ac.isHealth() && ACActivity.acstatus.health);
		assertEquals(R.drawable.ac_pm_on, background(remote.findViewById(R.id.imageView_pm)));
		remote.findViewById(R.id.button_light).performClick();
		waitFor("light off", () -> !ac.isLight() && !ACActivity.acstatus.light);
		// The right title-bar button is the power switch; its icon must change to the off
		// selector.
		remote.findViewById(R.id.imageButton_right).performClick();
		waitFor("power off", () -> !ac.isPower() && !ACActivity.acstatus.power);
		assertEquals(R.drawable.titlebar_switch_off_selector, background(remote.findViewById(R.id.imageButton_right)));

		// Only the MQTT link is dropped. The screen and the service's online check must both turn
		// to offline.
		ac.stopMqtt();
		waitFor("offline", () -> "offline".equals(online.getText().toString())
				&& !MyApplication.mService.isDeviceOnline(ac.getUid()));
	}
}
