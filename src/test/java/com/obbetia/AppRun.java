package com.obbetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;

import io.moquette.broker.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import standin.StandInAirConditioner;

/**
 * The start: runs the app under Robolectric from its launcher, with SmartService bound as Android
 * binds it (TestMyApplication), the MQTT broker and the stand-in air conditioner on the loopback
 * network (on the LAN and at the broker, its shared QR code written where the scanner reads its
 * frame), as a new user goes: guide pages, Skip, permissions, search, the found air conditioner,
 * its remote. Each screen reached is printed. Run it with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	private static Activity open(Intent intent) throws Exception {
		Activity activity = (Activity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		System.out.println("screen: " + activity.getClass().getSimpleName());
		return activity;
	}

	private static Intent next(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void run() throws Exception {
		Server broker = TestSupport.startBroker();
		StandInAirConditioner ac = TestSupport.airConditioner("Living room");
		ac.start();
		ac.startMqtt(TestSupport.BROKER);
		try {
			MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
			TestSupport.qrFrame(ac.getUid(), ac.getName());
			Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			ViewPager pages = (ViewPager) screen.findViewById(R.id.guidePages);
			for (int i = 1; i < pages.getAdapter().getCount(); i++) {
				pages.setCurrentItem(i);
			}
			screen.findViewById(R.id.button_skip).performClick();

			TestSupport.waitForService();
			screen = open(next(screen));
			ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			System.out.println("permissions asked: " + Arrays.toString(request.requestedPermissions));
			shadowOf(app).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

			screen = open(next(screen));
			screen.findViewById(R.id.button_yes).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final ListView list = (ListView) screen.findViewById(R.id.listView_devicename);
			TestSupport.waitFor("an air conditioner in the search list", 20000, () -> {
				list.measure(0, 0);
				list.layout(0, 0, 480, 800);
				return list.getChildCount() > 0;
			});
			System.out.println("found: " + ((TextView) list.getChildAt(0).findViewById(R.id.textView_device)).getText());
			list.performItemClick(list.getChildAt(0), 0, 0);

			screen = open(next(screen));
			final TextView online = (TextView) screen.findViewById(R.id.textview_viewstub_online);
			final TextView indoor = (TextView) screen.findViewById(R.id.textView_Indoor_T);
			TestSupport.waitFor("the remote online with the reported state", 20000,
					() -> "online".equals(online.getText().toString()) && indoor.length() > 0);
			System.out.println("remote: " + ((TextView) screen.findViewById(R.id.textView_titleBar)).getText()
					+ ", " + online.getText() + ", indoor " + indoor.getText());
			screen.finish();
		} finally {
			ac.stop();
			broker.stopServer();
		}
	}
}
