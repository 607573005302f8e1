package com.mirivia.anime_tarot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;

import java.util.concurrent.Callable;

import org.robolectric.fakes.RoboMenu;

/** Helpers shared by the tests. */
class Util {

	/** Runs the main looper until the condition holds, while background threads go on. */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Selects the options item with this title, as the action bar does. */
	static void select(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle()))
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		}
	}
}
