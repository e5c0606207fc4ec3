package com.obbetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Time;

import com.obbetia.TestSupport;
import com.obbetia.service.SmartService;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

import standin.StandInAirConditioner;

@RunWith(RobolectricTestRunner.class)
@Config(application = SmartSleepTest.SmartSleepOn.class)
public class SmartSleepTest {
	/** The app as it starts with "smart sleep" stored as switched on (no screen of the app writes it). */
	public static class SmartSleepOn extends TestMyApplication {
		@Override
		public void onCreate() {
			// Stored before super.onCreate so the app finds it on start.
			TestSupport.switchOn(this, "smart_sleep");
			super.onCreate();
		}
	}

	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");
	private final TimeZone zone = TimeZone.getDefault();
	private ACActivity remote;

	@After
	public void stopStandIn() {
		TimeZone.setDefault(zone);
		ac.stop();
		if (remote != null) {
			remote.finish();
		}
	}

	/** Moves the phone's local time to the given hour of the clock the app reads, by its time zone. */
	private static void setLocalHour(int hour) {
		Time utc = new Time("UTC");
		utc.setToNow();
		// Example: hour 23 with UTC hour 5 gives (18 % 24 + 24) % 24 = 18, which the next line
		// turns into -6.
		int plus = ((hour - utc.hour) % 24 + 24) % 24;
		plus = plus > 14 ? plus - 24 : plus;
		// Etc zone signs are inverted, so Etc/GMT+6 is UTC−6, and 05:00 UTC reads 23:00.
		TimeZone.setDefault(TimeZone.getTimeZone(plus == 0 ? "Etc/GMT" : plus > 0 ? "Etc/GMT-" + plus : "Etc/GMT+" + -plus));
		Time local = new Time();
		local.setToNow();
		// Fails fast if the UTC hour rolled over between the two readings.
		if (local.hour != hour) {
			throw new AssertionError("local hour " + local.hour + " instead of " + hour);
		}
	}

	private static void screen(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Runs the queued main-looper work so the receiver has handled the broadcast before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenOffSendsSleepAtNightOnly() throws Exception {
		ac.start();
		remote = TestSupport.openRemote(ac);
		remote.findViewById(R.id.imageButton_right).performClick();
		TestSupport.waitFor("the stand-in running", 30000, ac::isPower);

		setLocalHour(12);
		screen(Intent.ACTION_SCREEN_OFF);
		screen(Intent.ACTION_SCREEN_ON);
		final int handled = ac.getCommandCount();
		// Confirms the remote's frames arrived before checking that sleep stayed off at noon.
		TestSupport.waitFor("two more frames from the remote", 30000, () -> ac.getCommandCount() >= handled + 2);
		assertFalse(ac.isSleep());

		setLocalHour(23);
		// the service's connection is lost for a while: the screen goes off with nothing to send to
		ServiceConnection connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), SmartService.class);
		IBinder binder = MyApplication.mService.asBinder();
		// Pending main-looper work runs first, so the drop below happens on an idle app.
		shadowOf(Looper.getMainLooper()).idle();
		connection.onServiceDisconnected(name);
		screen(Intent.ACTION_SCREEN_OFF);
		// Reconnecting with the same binder restores the service, so the next screen-off has
		// something to send to.
		connection.onServiceConnected(name, binder);
		screen(Intent.ACTION_SCREEN_ON);
		screen(Intent.ACTION_SCREEN_OFF);
		TestSupport.waitFor("sleep on at 23:00", 30000, ac::isSleep);
		assertEquals(StandInAirConditioner.MODE_COOL, ac.getMode());
	}
}
