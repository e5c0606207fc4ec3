package com.obbetia.set;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.util.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInAirConditioner;

/** The way the settings tests go: the stand-in's remote on the LAN, its left menu to the settings hub. */
class SettingsSupport {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The remote shows the heat mode as selected. */
	static boolean heatingShown(ACActivity remote) {
		return shadowOf(remote.findViewById(R.id.imageView_mode_heating).getBackground())
				.getCreatedFromResId() == R.drawable.mode_heating_s;
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Once the service is bound, adds the stand-in as a LAN device (127.0.0.1:1998) and opens its remote. */
	static ActivityController<ACActivity> openLanRemote(StandInAirConditioner ac, String name) throws Exception {
		TestSupport.waitForService();
		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid(ac.getUid()).type("airconditioner").name(name).ip("127.0.0.1").port(1998).protocol(1);
		Device device = new Device(builder);
		MyApplication.mService.addDeviceToList(device);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ACActivity.class)
				.putExtra("from", "SearchDeviceFragment").putExtra("device", device);
		return Robolectric.buildActivity(ACActivity.class, open).setup();
	}

	/** Opens the settings hub from the remote's left menu; the remote pauses, then stops, as on a phone. */
	static SetActivity openSettings(ActivityController<ACActivity> remoteController) {
		ACActivity remote = remoteController.get();
		remote.findViewById(R.id.imageButton_left).performClick();
		remote.findViewById(R.id.include_setting).performClick();
		Intent started = shadowOf(remote).getNextStartedActivity();
		remoteController.pause();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, started).setup().get();
		remoteController.stop();
		return set;
	}
}
