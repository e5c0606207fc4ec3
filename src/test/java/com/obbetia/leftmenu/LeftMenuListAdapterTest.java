/*
 * Drives the left menu of ACActivity with three air conditioners in the service list: Bedroom, the
 * StandInAirConditioner "Living room" given to TestSupport.addDiscovered, and Study. The test
 * checks the row names and the version text. It selects Living room and waits until it shows
 * online. It renames it through the ReNameDialog, and checks that renaming the unselected Bedroom
 * only gives a prompt. It deletes Bedroom by long-click and follows the add row to ConfigActivity.
 * The helpers names and row lay the list out again before each read, so the rows reflect the
 * adapter's current data.
 */
package com.obbetia.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.aidl.Device;
import com.obbetia.core.DeviceBuilder;
import com.obbetia.myview.PromptDialog;
import com.obbetia.myview.ReNameDialog;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.util.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInAirConditioner;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuListAdapterTest {
	/**
	 * Started only inside the test, once the device list is about to be built.
	 */
	private final StandInAirConditioner ac = TestSupport.airConditioner("Living room");
	private ACActivity remote;

	@After
	public void stopStandIn() {
		ac.stop();
		// remote stays null if the test fails before the activity is built.
		if (remote != null) {
			remote.finish();
		}
	}

	/** The names the menu's list shows now, the add row last. */
	private static String names(ListView list) {
		// A measure and layout pass at 480×1600 makes the ListView create its child rows. Only
		// rows that fit in that height become children, which four rows do. Each name is followed
		// by ';', so the add row ends the string with one too.
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			sb.append(((TextView) list.getChildAt(i).findViewById(R.id.textView_deviceName)).getText()).append(';');
		}
		return sb.toString();
	}

	private static View row(ListView list, String name) {
		// Rows are rebuilt after the data changes, so the list is laid out again before searching.
		// Otherwise a stale child could be returned.
		names(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.textView_deviceName)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name + " in " + names(list));
	}

	@Test
	public void menuSelectsRenamesDeletesAddsAndShowsTheVersion() throws Exception {
		ac.start();
		// Waits for MyApplication.mService before any device is added to it.
		TestSupport.waitForService();
		DeviceBuilder bedroom = DeviceBuilder.newBuilder();
		bedroom.uid("ACCF23009999").type("airconditioner").name("Bedroom").protocol(1);
		MyApplication.mService.addDeviceToList(new Device(bedroom));
		TestSupport.addDiscovered(ac);
		DeviceBuilder study = DeviceBuilder.newBuilder();
		study.uid("ACCF23008888").type("airconditioner").name("Study").protocol(1);
		MyApplication.mService.addDeviceToList(new Device(study));

		Intent start = new Intent(RuntimeEnvironment.getApplication(), ACActivity.class).putExtra("from", "LoadingActivity");
		remote = Robolectric.buildActivity(ACActivity.class, start).setup().get();
		remote.findViewById(R.id.imageButton_left).performClick();
		final ListView list = (ListView) remote.getWindow().getDecorView().findViewById(R.id.listView_device);
		// The expected order is both the order of adding and alphabetical order, so this check
		// does not tell the two apart.
		assertEquals("Bedroom;Living room;Study;Add air conditioner;", names(list));
		assertEquals("1.3.0", ((TextView) remote.getWindow().getDecorView().findViewById(R.id.textView_versions))
				.getText().toString());

		row(list, "Living room").findViewById(R.id.linearLayout_device).performClick();
		final TextView title = (TextView) remote.findViewById(R.id.textView_titleBar);
		final TextView online = (TextView) remote.findViewById(R.id.textview_viewstub_online);
		// Waits for both the online text and exactly one client connection to the air conditioner,
		// so a duplicate connection would fail here.
		TestSupport.waitFor("the selected stand-in online", 30000,
				() -> "online".equals(online.getText().toString()) && ac.getClientCount() == 1);
		assertEquals("Living room", title.getText().toString());

		row(list, "Living room").findViewById(R.id.imageButton_modify).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ReNameDialog);
		((EditText) dialog.findViewById(R.id.editText_rename)).setText("Den");
		dialog.findViewById(R.id.button_yes).performClick();
		// The wait requires the air conditioner itself to report "Den", as well as the list and
		// the title bar showing it.
		TestSupport.waitFor("the reported name in the list and the title", 30000, () -> "Den".equals(ac.getName())
				&& names(list).equals("Bedroom;Den;Study;Add air conditioner;") && "Den".equals(title.getText().toString()));

		row(list, "Bedroom").findViewById(R.id.imageButton_modify).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Bedroom is neither selected nor online, so its modify button gives this prompt rather
		// than a rename dialog. Yes only closes it.
		assertEquals("Only the selected, online device can be renamed",
				((TextView) dialog.findViewById(R.id.textView_Prompt_info)).getText().toString());
		dialog.findViewById(R.id.button_yes).performClick();

		// A long click asks for deletion first: the service still holds 3 devices until yes is
		// pressed, then 2.
		row(list, "Bedroom").findViewById(R.id.linearLayout_device).performLongClick();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PromptDialog);
		assertEquals(3, MyApplication.mService.getDevicesList().size());
		dialog.findViewById(R.id.button_yes).performClick();
		assertEquals("Den;Study;Add air conditioner;", names(list));
		assertEquals(2, MyApplication.mService.getDevicesList().size());
		// the row deleted above the selected one takes the marker with it: it stays on Den
		assertEquals(View.VISIBLE, row(list, "Den").findViewById(R.id.imageView_selected).getVisibility());
		// Study was never selected, so its marker stays invisible after the deletion.
		assertEquals(View.INVISIBLE, row(list, "Study").findViewById(R.id.imageView_selected).getVisibility());

		// The add row starts ConfigActivity and finishes the remote screen.
		row(list, "Add air conditioner").findViewById(R.id.linearLayout_device).performClick();
		Intent next = shadowOf(remote).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(remote.isFinishing());
	}
}
