package com.mirivia.anime_tarot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;

import java.util.concurrent.Callable;

import com.mirivia.anime_tarot.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

/** Helpers shared by the tests. */
public class Util {

	/** Runs the main looper until the condition holds, while background threads go on. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the app as a user does, and waits for MainActivity to load the hieroglyphs. */
	public static MainActivity loadHieroglyphs() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AnimeApplication app = (AnimeApplication) main.getApplication();
		until(() -> app.getIdzin().size() == 1878);
		return main;
	}

	/** Selects the options item with this title, as the action bar does. */
	public static void select(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle()))
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		}
	}
}
