/*
 * A smoke run, not a check: it asserts nothing. It prints the started activity's name and title,
 * each laid-out grid tile's name and content, and how many hieroglyphs the application holds after
 * loading.
 */
package com.mirivia.anime_tarot;

import android.widget.GridView;
import android.widget.TextView;

import com.mirivia.anime_tarot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity under Robolectric and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		MainActivity activity = Util.loadHieroglyphs();
		AnimeApplication app = (AnimeApplication) activity.getApplication();
		System.out.println("Started " + activity.getLocalClassName() + ": " + activity.getTitle());
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		for (int i = 0; i < grid.getChildCount(); i++)
			System.out.println("  tile: " + ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText() + " - "
					+ ((TextView) grid.getChildAt(i).findViewById(R.id.content)).getText());
		System.out.println("Hieroglyphs loaded: " + app.getIdzin().size());
	}
}
