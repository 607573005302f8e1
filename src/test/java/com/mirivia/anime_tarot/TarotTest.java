/*
 * Robolectric tests of the card spread and its detail screen. One builds AnimeTaroActivity with
 * range 1 to 100 and checks that the "update" menu item swaps all four pictures. The other clicks
 * the third card, builds DetailActivity from the intent that click started, and checks that the
 * text and the highlight follow the clicked label.
 */
package com.mirivia.anime_tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivia.anime_tarot.ui.AnimeTaroActivity;
import com.mirivia.anime_tarot.ui.DetailActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TarotTest {
	private static final int[] IMAGES = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };

	/**
	 * Tells pictures apart by their pixel at (1, 1): four different pictures give a set of four,
	 * and a repeated colour shrinks it.
	 */
	private static Set<Integer> shownColours(Activity activity) {
		Set<Integer> colours = new HashSet<Integer>();
		for (int id : IMAGES)
			colours.add(((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1));
		return colours;
	}

	@Test
	public void showsFourPicturesAndUpdateShowsOthers() {
		Activity tarot = Robolectric.buildActivity(AnimeTaroActivity.class,
				new Intent().putExtra("min", 1).putExtra("max", 100)).setup().get();
		Set<Integer> first = shownColours(tarot);
		assertEquals(4, first.size());
		Util.select(tarot, "update");
		Set<Integer> next = shownColours(tarot);
		assertEquals(4, next.size());
		// Keeps only the colours seen both times, so zero means no picture of the first spread
		// came back.
		next.retainAll(first);
		assertEquals(0, next.size());
	}

	@Test
	public void tappedCardOpensItsDetailAndLabelsSwitchCards() throws Exception {
		Util.loadHieroglyphs();
		Activity tarot = Robolectric.buildActivity(AnimeTaroActivity.class,
				new Intent().putExtra("min", 1).putExtra("max", 100)).setup().get();
		tarot.findViewById(R.id.img3).performClick();
		Intent intent = shadowOf(tarot).getNextStartedActivity();
		// The index counts from zero, so img3 gives 2, while the card ids are keyed from id_1.
		assertEquals(2, intent.getIntExtra("current_index", -1));
		int third = intent.getIntExtra("id_3", 0);
		int first = intent.getIntExtra("id_1", 0);

		Activity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		TextView content = (TextView) detail.findViewById(R.id.txt_content);
		// An id of 42, for instance, must give the text "Card 42: placeholder reading." and the
		// label "g42".
		assertEquals("Card " + third + ": placeholder reading.", content.getText().toString());
		assertEquals("g" + third, ((TextView) detail.findViewById(R.id.txt_s3)).getText().toString());
		int active = detail.getResources().getColor(R.color.active_hieroglyph);
		assertEquals(active, ((ColorDrawable) detail.findViewById(R.id.img_ss3).getBackground()).getColor());

		detail.findViewById(R.id.txt_s1).performClick();
		assertEquals("Card " + first + ": placeholder reading.", content.getText().toString());
		assertEquals(active, ((ColorDrawable) detail.findViewById(R.id.img_ss1).getBackground()).getColor());
		// The active colour moves to img_ss1, and img_ss3 is left with no background at all.
		assertEquals(null, detail.findViewById(R.id.img_ss3).getBackground());
		// Checked last: equal ids would let the switch assertions pass without the text changing.
		assertNotEquals(first, third);
	}
}
