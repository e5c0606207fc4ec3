/*
 * Robolectric records started activities without launching them, so each test builds the next
 * screen itself from the intent the previous screen started. Helpers open the remote after waiting
 * for the service, tap a left-menu row, build the settings hub, and read titles, row texts and
 * WebView URLs. Two tests destroy a screen, drop every reference they hold and then require the
 * collector to clear a WeakReference to it, so anything that keeps a destroyed screen fails them.
 * The last test checks the timing of leaving the remote with two Back presses.
 */
package com.obbetia.skyairconditioning.eur;

import static com.obbetia.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obbetia.TestSupport;
import com.obbetia.set.AboutUsFragment;
import com.obbetia.set.InstructionManual;
import com.obbetia.set.SetFragment;
import com.obbetia.skyairconditioning.cvmore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

/**
 * The pages behind the remote's left menu and the settings hub that need no device: reservation,
 * settings with the guide, about, manual, and leaving the remote with Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	/**
	 * Started as if from the loading screen, then idled so posted start-up work has run before the
	 * test acts.
	 */
	private static ACActivity remote() throws Exception {
		TestSupport.waitForService();
		ACActivity ac = Robolectric.buildActivity(ACActivity.class,
				new Intent().putExtra("from", "LoadingActivity")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ac;
	}

	/** Opens the left menu with the title bar's menu button and taps one of its rows. */
	private static Intent tapMenuRow(ACActivity ac, int rowId) {
		// The menu button is clicked first because the rows sit in the menu.
		ac.findViewById(R.id.imageButton_left).performClick();
		ac.findViewById(rowId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the row started nothing.
		return shadowOf(ac).getNextStartedActivity();
	}

	private static SetActivity settings() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return set;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView_titleBar)).getText().toString();
	}

	private static String rowText(View page, int rowId) {
		// Each row is an included layout with its label under the shared id R.id.textView, so the
		// row id must be looked up first.
		return ((TextView) page.findViewById(rowId).findViewById(R.id.textView)).getText().toString();
	}

	private static String loadedUrl(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** A destroyed screen that the test no longer holds: nothing else may keep it. */
	private static void assertCollected(WeakReference<? extends Activity> gone) throws Exception {
		// System.gc is only a request, so it is repeated up to 20 times with a 100 ms sleep each,
		// about two seconds in all.
		for (int i = 0; i < 20 && gone.get() != null; i++) {
			System.gc();
			Thread.sleep(100);
		}
		assertNull("kept after destroy", gone.get());
	}

	private static void pressBack(Activity activity) {
		// A full press, down then up, so handlers that act on either event see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void reservationRowOpensTheSixGreyRows() throws Exception {
		ACActivity ac = remote();
		Intent started = tapMenuRow(ac, R.id.include_reservation);
		assertEquals(ReservationActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<ReservationActivity> controller = Robolectric.buildActivity(ReservationActivity.class,
				started).setup();
		ReservationActivity reservation = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reservation", title(reservation));
		View page = reservation.findViewById(R.id.Layout_fragment);
		int[] rows = { R.id.include_install, R.id.include_repair, R.id.include_knowledge,
				R.id.include_mailbox, R.id.include_progress, R.id.include_policy };
		String[] texts = { "Installation", "Repair", "Knowledge", "Mailbox", "Progress", "Policy" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(texts[i], rowText(page, rows[i]));
			// Every one of the six rows must be drawn in the same grey.
			assertEquals(Color.parseColor("#A0A0A0"),
					((TextView) page.findViewById(rows[i]).findViewById(R.id.textView)).getCurrentTextColor());
		}
		reservation.findViewById(R.id.button_back).performClick();
		assertTrue(reservation.isFinishing());
		// Destroyed through its controller, and then every local reference is dropped, so any
		// reference still left is one the app holds.
		WeakReference<ReservationActivity> gone = new WeakReference<ReservationActivity>(controller.pause().stop()
				.destroy().get());
		controller = null;
		reservation = null;
		page = null;
		assertCollected(gone);
	}

	@Test
	public void settingsRowOpensTheHubAndTheGuideComesBackToIt() throws Exception {
		ACActivity ac = remote();
		Intent started = tapMenuRow(ac, R.id.include_setting);
		assertEquals(SetActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class, started).setup();
		SetActivity set = controller.get();
		assertTrue(shown(set) instanceof SetFragment);
		assertEquals("Settings", title(set));
		View hub = set.findViewById(R.id.Layout_fragment);
		assertEquals("More functions", rowText(hub, R.id.include_more));
		assertEquals("Function introduction", rowText(hub, R.id.include_introduce));
		// The user card row is shown but must not react to taps.
		assertFalse(hub.findViewById(R.id.include_usercard).isClickable());

		hub.findViewById(R.id.include_introduce).performClick();
		Intent guideIntent = shadowOf(set).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, guideIntent)
				.setup().get();
		// Opened from settings, the guide must not forward at once as it does after a skip on
		// first launch.
		assertFalse(guide.isFinishing());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		pages.setCurrentItem(1);
		pages.setCurrentItem(2);
		Button back = (Button) guide.findViewById(R.id.button_skip);
		// On this path the last page's button reads "Back" instead of "Skip".
		assertEquals("Back", back.getText().toString());
		back.performClick();
		assertEquals(SetActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
		WeakReference<SetActivity> gone = new WeakReference<SetActivity>(controller.pause().stop().destroy().get());
		controller = null;
		set = null;
		hub = null;
		assertCollected(gone);
	}

	@Test
	public void aboutLoadsTheEnglishPageOutsideChinese() {
		ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
		SetActivity set = controller.get();
		set.findViewById(R.id.include_about).performClick();
		assertTrue(shown(set) instanceof AboutUsFragment);
		assertEquals("About us", title(set));
		assertEquals("http://dl.vendor.example/air_condition/abouten/index.html",
				loadedUrl(set, R.id.aboutus_webView));

		// recreated while the page loads: its loading dialog goes with it, and the page comes back alone
		Dialog loading = ShadowDialog.getLatestDialog();
		// The page's loading dialog is showing before the recreate.
		assertTrue(loading.isShowing());
		set = controller.recreate().get();
		assertFalse(loading.isShowing());
		assertTrue(shown(set) instanceof AboutUsFragment);
		// A single child means the page was restored without a second copy being added.
		assertEquals(1, ((ViewGroup) set.findViewById(R.id.Layout_fragment)).getChildCount());
	}

	@Test
	@Config(qualifiers = "zh")
	public void aboutLoadsTheChinesePageInAChineseLocale() {
		SetActivity set = settings();
		set.findViewById(R.id.include_about).performClick();
		assertTrue(shown(set) instanceof AboutUsFragment);
		assertEquals("http://dl.vendor.example/air_condition/about/index.html",
				loadedUrl(set, R.id.aboutus_webView));
	}

	@Test
	public void manualLoadsItsPageAndBackReturnsToTheHub() {
		SetActivity set = settings();
		set.findViewById(R.id.include_electronic_directions).performClick();
		assertTrue(shown(set) instanceof InstructionManual);
		assertEquals("Instruction manual", title(set));
		assertEquals("http://dl.vendor.example/air_condition/showcvmore",
				loadedUrl(set, R.id.webView_instruction_manual));
		// Back leaves the manual for the hub and keeps the settings screen open.
		pressBack(set);
		assertTrue(shown(set) instanceof SetFragment);
		assertFalse(set.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheRemote() throws Exception {
		ACActivity ac = remote();
		// Counted from a baseline, since toasts from earlier work may already be recorded.
		int toasts = ShadowToast.shownToastCount();
		pressBack(ac);
		assertEquals("Press back again,APP will quit!", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(ac.isFinishing());

		// 2100 ms is past the two-second window, so this press counts as a first press again and
		// shows a second toast.
		Thread.sleep(2100);
		pressBack(ac);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(ac.isFinishing());

		// other keys keep their default handling: a volume key is left to the system
		assertFalse(ac.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(ac.isFinishing());

		// This press falls inside the window, so the screen finishes without another toast.
		pressBack(ac);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertTrue(ac.isFinishing());
	}
}
