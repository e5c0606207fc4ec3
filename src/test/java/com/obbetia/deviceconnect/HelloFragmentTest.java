/*
 * One test walks the hello screen's choices. "Yes" leads to the device search and back again. "No"
 * first asks for fine location: a refusal shows a toast and stays on hello, and once granted it
 * goes straight to ConfigFragment. A recreated activity holds a single hello screen, and its
 * into-home button opens ACActivity and finishes setup.
 */
package com.obbetia.deviceconnect;

import static com.obbetia.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelloFragmentTest {

	@Test
	public void helloButtonsLeadOnAndRefusedLocationToasts() throws Exception {
		// The activity is built only after the service is bound.
		TestSupport.waitForService();
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertTrue(shown(config) instanceof HelloFragment);
		config.findViewById(R.id.button_yes).performClick();
		assertTrue(shown(config) instanceof SearchDeviceFragment);
		// The hub reached by the title-bar back arrow is a new HelloFragment made by the search screen.
		config.findViewById(R.id.button_back).performClick();
		assertTrue(shown(config) instanceof HelloFragment);

		config.findViewById(R.id.button_no).performClick();
		// Location is not granted yet, so "no" requests it instead of moving on.
		ShadowActivity.PermissionsRequest request = shadowOf(config).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		// The denial is fed back as the framework would, and idling runs the posted toast.
		config.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please go to the settings interface to open location permissions",
				ShadowToast.getTextOfLatestToast());
		assertTrue(shown(config) instanceof HelloFragment);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the permission already held, "no" goes on without asking.
		config.findViewById(R.id.button_no).performClick();
		assertTrue(shown(config) instanceof ConfigFragment);

		ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
		// recreated, the hub comes back once, not twice
		config = controller.recreate().get();
		assertTrue(shown(config) instanceof HelloFragment);
		// One child in Layout_fragment shows re-creation did not add a second hello screen on top
		// of the restored one.
		assertEquals(1, ((ViewGroup) config.findViewById(R.id.Layout_fragment)).getChildCount());
		config.findViewById(R.id.button_into_home).performClick();
		assertEquals(ACActivity.class.getName(),
				shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		// Into-home starts ACActivity and also finishes setup.
		assertTrue(config.isFinishing());
	}
}
