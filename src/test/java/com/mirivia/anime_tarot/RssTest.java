/*
 * Robolectric tests of the news feed screen. A stub HTTP server, set as proxy, serves a feed file
 * with a chosen status code. Each test waits for the latest dialog to close before reading the
 * list. The tests check titles and dates with the zone fixed to UTC, and that tapping an item's
 * content opens its link in a view intent. They also check that a 503 answer leaves the list empty
 * and that the news tile starts the feed screen only while a network is active.
 */
package com.mirivia.anime_tarot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirivia.anime_tarot.ui.MainActivity;
import com.mirivia.anime_tarot.ui.RssActivity;

import java.io.File;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RssTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Fixes the default zone to UTC, so the date strings asserted below do not shift with the
		// zone of the machine running the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		server = new StubServer(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		// Stops the server after each test, so the next test starts its own.
		server.stop();
	}

	private ListView load(int status) throws Exception {
		// The feed file comes from the test resources. status is the HTTP code the server answers
		// with.
		server.setFeed(new File(getClass().getResource("/feed.xml").toURI()), status);
		final RssActivity rss = Robolectric.buildActivity(RssActivity.class).setup().get();
		// Blocks until the latest dialog stops showing, and only then reads the list.
		Util.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return rss.getListView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheFeedAndOpensAnItemsLink() throws Exception {
		ListView list = load(200);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("First season announced", text(list.getChildAt(0), R.id.txt_tile));
		// Dates show a two-digit day, the full month name, the year and 24-hour time.
		assertEquals("15 December 2026, 14:30", text(list.getChildAt(0), R.id.txt_date));
		assertEquals("Film dated", text(list.getChildAt(1), R.id.txt_tile));
		assertEquals("03 May 2026, 09:05", text(list.getChildAt(1), R.id.txt_date));

		View content = list.getChildAt(1).findViewById(R.id.web_content);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap on the item's content view.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// The view intent is recorded on the application, so it is read there and not on the
		// activity.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://feeds.example/en/second", view.getDataString());
	}

	@Test
	public void feedThatIsNotOkLeavesTheListEmpty() throws Exception {
		// A 503 answer leaves the adapter with no rows.
		assertEquals(0, load(503).getAdapter().getCount());
	}

	@Test
	public void newsTileOpensTheFeedOnlyOnline() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(RssActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Without an active network the same tap starts nothing and shows the no-internet toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}
}
