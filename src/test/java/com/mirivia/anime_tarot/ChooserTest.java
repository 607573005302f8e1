/*
 * Robolectric tests of the game chooser. Tapping the first tile of the main grid opens a list
 * dialog, and the entry picked there decides the next screen. Each case reads the intent the
 * activity would start, not the started screen itself. The cases cover the min and max extras for
 * a hieroglyph range. They check that a locked game gives the blank screen when online and a toast
 * when offline. They also check that the own-range game opens once the full flag is stored, both
 * from the main grid and from the tarot screen's options menu.
 */
package com.mirivia.anime_tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.mirivia.anime_tarot.ui.AnimeTaroActivity;
import com.mirivia.anime_tarot.ui.DiapazonGameActivity;
import com.mirivia.anime_tarot.ui.IczinActivity;
import com.mirivia.anime_tarot.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {

	private static Intent chooseFromMain(int entry) {
		// setup drives the activity through create, start and resume, so its views are laid out
		// and the grid has children to click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Clicks the given row of the latest AlertDialog, which is the chooser opened by the tap.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		// Returns null when the choice started no activity.
		return shadowOf(main).getNextStartedActivity();
	}

	private static void setFull() {
		Context app = RuntimeEnvironment.getApplication();
		// Stores the flag in private mode. commit writes synchronously, so the value is in place
		// before the next activity is built.
		app.getSharedPreferences(app.getApplicationInfo().name, 0).edit().putBoolean("isFull", true).commit();
	}

	@Test
	public void hieroglyphsOneToTenOpenWithTheirRange() {
		Intent intent = chooseFromMain(1);
		assertEquals(IczinActivity.class.getName(), intent.getComponent().getClassName());
		// Entry 1 maps to the range 1..10. The default of 0 makes a missing extra fail the check.
		assertEquals(1, intent.getIntExtra("min", 0));
		assertEquals(10, intent.getIntExtra("max", 0));
	}

	@Test
	public void lockedGameOpensBlankScreenOnlineAndToastOffline() {
		assertEquals(AnimeBlankActivity.class.getName(), chooseFromMain(3).getComponent().getClassName());

		// With no active network the same choice starts nothing and shows the no-internet toast
		// instead.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(chooseFromMain(3));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownRangeOpensFromMainAndFromTarotMenu() {
		setFull();
		assertEquals(DiapazonGameActivity.class.getName(), chooseFromMain(6).getComponent().getClassName());

		Activity tarot = Robolectric.buildActivity(AnimeTaroActivity.class,
				new Intent().putExtra("min", 1).putExtra("max", 100)).setup().get();
		// Opens the tarot screen's chooser through its "choose" menu entry, then picks entry 6
		// there as well.
		Util.select(tarot, "choose");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		assertEquals(DiapazonGameActivity.class.getName(),
				shadowOf(tarot).getNextStartedActivity().getComponent().getClassName());
	}
}
