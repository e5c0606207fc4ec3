package com.obbetia.skyairconditioning.eur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.obbetia.TestSupport;
import com.obbetia.util.TestMyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.StandInAirConditioner;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseActivityTest.ShakeOn.class)
public class BaseActivityTest {
	/** The app as it starts with "shake" stored as switched on (no screen of the app writes it). */
	public static class ShakeOn extends TestMyApplication {
		@Override
		public void onCreate() {
			// Stored before super.onCreate, so the setting is already in place when the
			// application starts up.
			TestSupport.switchOn(this, "shake");
			super.onCreate();
		}
	}

	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");
	private ACActivity remote;

	@After
	public void stopStandIn() {
		ac.stop();
		if (remote != null) {
			remote.finish();
		}
	}

	@Test
	public void shakeAboveThresholdSendsThePowerKey() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		ac.start();
		remote = TestSupport.openRemote(ac);
		assertFalse(ac.isPower());

		// This reading must stay below the shake threshold: no vibration.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 3f, 15f, 9.8f }).build());
		assertFalse(shadowOf(vibrator).isVibrating());

		// This reading must count as a shake: the vibrator runs for 300 ms.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 20f, 4f, 9.8f }).build());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		// a second shake within the second is taken for the same one
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 2f, -18f, 9.8f }).build());
		ACActivityTest.waitFor("the stand-in switched on", ac::isPower);
		final int handled = ac.getCommandCount();
		ACActivityTest.waitFor("two more frames", () -> ac.getCommandCount() > handled + 1);
		assertTrue(ac.isPower());

		// only a started screen takes shakes: one stopped (under another, or in the background) or gone does not
		ActivityController<SetActivity> settings = Robolectric.buildActivity(SetActivity.class).setup();
		assertTrue(shadowSensors.hasListener(settings.get()));
		settings.pause().stop();
		assertFalse(shadowSensors.hasListener(settings.get()));
		settings.restart().start().resume();
		assertTrue(shadowSensors.hasListener(settings.get()));
		settings.pause().stop().destroy();
		assertFalse(shadowSensors.hasListener(settings.get()));
	}
}
