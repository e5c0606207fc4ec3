package com.obbetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.set.QRCodeData;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.util.Apis;
import com.obbetia.util.MyApplication;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import standin.StandInAirConditioner;

/**
 * Waits as a device does: the main looper keeps running while the SDK's threads and the
 * stand-ins work on the network. Also the setup that tests of several packages share.
 */
public class TestSupport {
	/** Where startBroker's broker listens. */
	public static final String BROKER = "tcp://127.0.0.1:12801";

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** Waits until MyApplication has bound SmartService. */
	public static void waitForService() throws Exception {
		waitFor("service bound", 10000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MyApplication.isbindService();
			}
		});
	}

	/** The in-process MQTT broker, at BROKER. */
	public static Server startBroker() throws Exception {
		return startBroker(12801);
	}

	/** An in-process MQTT broker on 127.0.0.1 at the port. */
	public static Server startBroker(int port) throws Exception {
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		p.setProperty("netty.epoll", "false");
		Server server = new Server();
		server.startServer(new MemoryConfig(p));
		return server;
	}

	/** The stand-in air conditioner with the usual MAC, AC:CF:23:00:1A:2B; not started. */
	public static StandInAirConditioner airConditioner(String name) {
		return new StandInAirConditioner(new byte[] { (byte) 0xAC, (byte) 0xCF, 0x23, 0x00, 0x1A, 0x2B }, name);
	}

	/** Stores a More functions switch as on; called in onCreate, before the app reads it. */
	public static void switchOn(Context app, String key) {
		app.getSharedPreferences("MoreFunction", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}

	/** Adds to the service's list an air conditioner reached through the broker (protocol 5). */
	public static Device addDevice(String uid, String name) throws Exception {
		DeviceBuilder builder = DeviceBuilder.newBuilder();
		builder.uid(uid).type("airconditioner").name(name).protocol(5);
		Device device = new Device(builder);
		MyApplication.mService.addDeviceToList(device);
		return device;
	}

	/** As SearchDeviceFragment does: once the service is bound, the searched stand-in is added to the list. */
	public static Device addDiscovered(final StandInAirConditioner ac) throws Exception {
		waitForService();
		final Device[] found = new Device[1];
		waitFor("the stand-in discovered", 30000, () -> {
			MyApplication.mService.search();
			for (Device d : MyApplication.mService.getSearchDeviceList()) {
				if (d.getDeviceUID().equals(ac.getUid())) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		MyApplication.mService.addDeviceToList(found[0]);
		return found[0];
	}

	/** As SearchDeviceFragment does: the searched stand-in is added and its remote opened; waits for it online. */
	public static ACActivity openRemote(StandInAirConditioner ac) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACActivity.class)
				.putExtra("from", "SearchDeviceFragment").putExtra("device", addDiscovered(ac));
		ACActivity remote = Robolectric.buildActivity(ACActivity.class, intent).setup().get();
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		waitFor("the remote online with a status", 30000,
				() -> "online".equals(online.getText().toString()) && ACActivity.acstatus != null);
		return remote;
	}

	/** The fragment an activity shows in its Layout_fragment, once the main looper is idle. */
	public static Fragment shown(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.Layout_fragment);
	}

	/** The camera frame the scanner reads. */
	public static void frame(Bitmap image) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "capture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A shared air conditioner's QR code as the camera frame. */
	public static void qrFrame(String uid, String name) throws Exception {
		QRCodeData shared = new QRCodeData();
		shared.setDeviceUID(uid);
		shared.setDeviceName(name);
		shared.setDeviceType("airconditioner");
		frame(((BitmapDrawable) Apis.createQRCImage(shared, 400, 400)).getBitmap());
	}
}
