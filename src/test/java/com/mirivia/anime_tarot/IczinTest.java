/*
 * Robolectric tests of the hieroglyph screen opened for an id range, and of the detail pager it
 * launches. Tapping a grid picture gives an intent whose "items" extra lists the ids on show. Most
 * tests read that intent instead of starting the detail screen. The last test builds the detail
 * activity from the same intent and drives a swipe with real touch events.
 */
package com.mirivia.anime_tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mirivia.anime_tarot.ui.IczinActivity;
import com.mirivia.anime_tarot.ui.IdzinDetailActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IczinTest {

	/**
	 * performItemClick fires the grid's item listener with the child, position and id, without a
	 * real touch.
	 */
	private static Intent tap(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static IczinActivity open(int min, int max) {
		return Robolectric.buildActivity(IczinActivity.class,
				new Intent().putExtra("min", min).putExtra("max", max)).setup().get();
	}

	@Test
	public void gridShowsSixOfTheRangeAndUpdateChangesThem() {
		IczinActivity activity = open(1, 10);
		// getChildCount counts laid-out children, here six for a range of ten ids.
		assertEquals(6, ((GridView) activity.findViewById(R.id.gridView)).getChildCount());
		ArrayList<Integer> ids = new ArrayList<Integer>(tap(activity, 0).getIntegerArrayListExtra("items"));
		assertEquals(6, ids.size());
		for (int id : ids)
			assertTrue(id >= 1 && id <= 10);
		Util.select(activity, "update");
		// After the "update" menu item, the first tap must carry a different id list.
		assertNotEquals(ids, tap(activity, 0).getIntegerArrayListExtra("items"));
	}

	@Test
	public void bookOpensADreamText() {
		IczinActivity activity = open(1, 10);
		activity.onClickBook(null);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		// The message must read "Dream N: placeholder dream text." with N from 1 to 24.
		assertTrue(message.getText().toString().matches("Dream ([1-9]|1[0-9]|2[0-4]): placeholder dream text\\."));
	}

	@Test
	public void detailStartsAtTappedPictureAndSwipesToTheNext() throws Exception {
		Util.loadHieroglyphs();
		Intent intent = tap(open(1, 100), 2);
		int id = intent.getIntegerArrayListExtra("items").get(2);
		Activity detail = Robolectric.buildActivity(IdzinDetailActivity.class, intent).setup().get();
		HorizontalPagerView pager = (HorizontalPagerView) detail.findViewById(R.id.horizontal_pager);
		View page = pager.getChildAt(2);
		// In the test assets a page's text is "g" followed by the id, so the third page must show
		// the third id in items.
		assertEquals("g" + id, ((TextView) page.findViewById(R.id.content)).getText().toString());
		int width = pager.getWidth();
		// The pager opens on the tapped picture: index 2 sits at twice the width.
		assertEquals(2 * width, pager.getScrollX());

		long now = SystemClock.uptimeMillis();
		// The drag goes from 80% to 20% of the width, a 60% move to the left. That is past the
		// quarter-width threshold, so the pager should move forward one page.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.8f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, width * 0.5f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, width * 0.2f, 100, 0));
		// Advances the main looper by one second so the scroll animation finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3 * width, pager.getScrollX());
	}
}
