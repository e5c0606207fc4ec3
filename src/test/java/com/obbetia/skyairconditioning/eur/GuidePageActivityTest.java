/*
 * Walks the three first-launch guide pages. The skip button exists only on the last page. Tapping
 * it starts LoadingActivity and finishes the guide. A second guide built afterwards goes straight
 * to LoadingActivity on create alone, which shows the skip was stored.
 */
package com.obbetia.skyairconditioning.eur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.obbetia.skyairconditioning.cvmore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

	@Test
	public void guidePagesSwipeToSkipWhichIsRemembered() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(3, pages.getAdapter().getCount());
		assertNull(guide.findViewById(R.id.button_skip));

		// Pages are visited in turn rather than jumping straight to the last one.
		pages.setCurrentItem(1);
		pages.setCurrentItem(2);
		Button skip = (Button) guide.findViewById(R.id.button_skip);
		assertEquals("Skip", skip.getText().toString());
		skip.performClick();
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// Only create() runs here, so the forwarding must already happen in onCreate.
		GuidePageActivity next = Robolectric.buildActivity(GuidePageActivity.class).create().get();
		Intent started = shadowOf(next).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(next.isFinishing());
	}
}
