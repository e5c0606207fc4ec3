/*
 * Stores three devices and opens the QR code share view from the settings page. It decodes each
 * code image with ZXing and checks that each one carries UID, name and type joined by semicolons,
 * including a name in Chinese characters. It then sends made-up swipes through the activity: an
 * upward swipe shows the next code, a downward swipe goes back, and a downward swipe on the first
 * code stays there. decode turns a flipper child into its payload, and fling turns a swipe into a
 * touch gesture.
 */
package com.obbetia.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbetia.TestSupport;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShareQRCFragmentTest {

	/**
	 * Takes the code bitmap from the view's background, copies its ARGB pixels into an array and
	 * lets the QR reader decode them. A view without a readable code throws and fails the test.
	 */
	private static String decode(View item) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) item.findViewById(R.id.imageView_QRC).getBackground()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** A finger drawn from fromY to toY in 60 ms, through the activity as the screen delivers it. */
	private static void fling(SetActivity activity, float fromY, float toY) {
		// Every event shares the down time t, so together they form one gesture.
		long t = SystemClock.uptimeMillis();
		float x = 300;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Three moves at 20, 40 and 60 ms, each a further quarter of the distance. For 700 to 400
		// they fall at 625, 550 and 475, then the finger lifts at 400.
		for (int i = 1; i <= 3; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 4, 0));
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
		// Running the looper lets the flipper change its shown child before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareShowsOneCodePerStoredDeviceAndAFlingShowsTheNext() throws Exception {
		TestSupport.waitForService();
		TestSupport.addDevice("ACCF23001A2B", "Living room");
		TestSupport.addDevice("ACCF23001A2C", "客厅");
		TestSupport.addDevice("ACCF23001A2D", "Study");

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		set.findViewById(R.id.include_QRC).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewFlipper flipper = (ViewFlipper) set.findViewById(R.id.viewFlipper_qrc);

		// A set, because the order of the flipper's children is not checked.
		Set<String> codes = new HashSet<String>();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			codes.add(decode(flipper.getChildAt(i)));
		}
		assertEquals(new HashSet<String>(Arrays.asList("ACCF23001A2B;Living room;airconditioner",
				"ACCF23001A2C;客厅;airconditioner", "ACCF23001A2D;Study;airconditioner")), codes);

		assertEquals(0, flipper.getDisplayedChild());
		fling(set, 700, 400);
		assertEquals(1, flipper.getDisplayedChild());
		View shown = flipper.getCurrentView();
		// The title under the shown code must equal the name part of that code's payload.
		assertEquals(decode(shown).split(";")[1], ((TextView) shown.findViewById(R.id.textView_title)).getText().toString());
		fling(set, 400, 700);
		assertEquals(0, flipper.getDisplayedChild());
		// A second downward swipe on the first code does not wrap around to the last one.
		fling(set, 400, 700);
		assertEquals(0, flipper.getDisplayedChild());
	}
}
