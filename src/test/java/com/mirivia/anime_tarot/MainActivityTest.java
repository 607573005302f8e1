/*
 * Checks the main screen after hieroglyphs load and the latest dialog closes. The application must
 * hold the 1878 test entries, and the grid must show three tiles with radio second. The info menu
 * must open the about dialog, and the radio tile must start RadioActivity.
 */
package com.mirivia.anime_tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.mirivia.anime_tarot.ui.MainActivity;
import com.mirivia.anime_tarot.ui.RadioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithTilesLoadsHieroglyphsAndOpensAboutAndRadio() throws Exception {
		MainActivity activity = Util.loadHieroglyphs();
		AnimeApplication app = (AnimeApplication) activity.getApplication();
		// Waits until the dialog shown while loading is dismissed, so the list is complete when it
		// is checked.
		Util.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1878, app.getIdzin().size());
		// Index 1877 is the last entry, id 1878, whose test text is "g1878".
		assertEquals("g1878", app.getIdzinText(1877));

		GridView grid = (GridView) activity.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(activity.getString(R.string.txt_radio_name),
				((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());

		Util.select(activity, activity.getString(R.string.txt_info_name));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.txt_about),
				((TextView) about.findViewById(R.id.message)).getText().toString());

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(RadioActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
