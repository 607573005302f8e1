/*
 * Robolectric tests of the range screen and the quiz it starts. The first checks the default
 * bounds 1 and 100, the keys the bound field refuses, and the dialog shown for an empty bound or
 * an equal pair of bounds. The second loads the hieroglyphs, starts a quiz over 1 to 10 from the
 * range screen's intent, and reads the private gameHolders list by reflection to learn the right
 * answer. It then follows the score through a wrong answer, a right one, the move to the next
 * question and a restart after the back key.
 */
package com.mirivia.anime_tarot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirivia.anime_tarot.R;
import com.mirivia.anime_tarot.Util;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the message view of the most recent dialog, so a dialog must have been shown first.
	 */
	private static String shownMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void rangeFieldsRefuseBadInput() {
		DiapazonGameActivity range = Robolectric.buildActivity(DiapazonGameActivity.class).setup().get();
		EditText from = (EditText) range.findViewById(R.id.edt_from);
		EditText to = (EditText) range.findViewById(R.id.edt_to);
		assertEquals("1", from.getText().toString());
		assertEquals("100", to.getText().toString());

		to.setText("187");
		to.setSelection(3);
		// With "187" and the cursor at its end, neither a 9 nor a letter gets in.
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
		assertEquals("187", to.getText().toString());
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals("187", to.getText().toString());

		from.setText("");
		range.onClickStart(null);
		assertEquals(range.getString(R.string.dialog_content_diapazon), shownMessage());
		from.setText("5");
		to.setText("5");
		range.onClickStart(null);
		assertEquals(range.getString(R.string.dialog_content_diapazon_range), shownMessage());
		// Neither refused range starts an activity.
		assertEquals(null, shadowOf(range).getNextStartedActivity());
	}

	@Test
	public void quizScoresAnswersAndKeepsTheTotal() throws Exception {
		Util.loadHieroglyphs();
		DiapazonGameActivity range = Robolectric.buildActivity(DiapazonGameActivity.class).setup().get();
		((EditText) range.findViewById(R.id.edt_to)).setText("10");
		range.onClickStart(null);
		Intent intent = shadowOf(range).getNextStartedActivity();
		final GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// The test runs the looper until the quiz root is visible before it reads any button.
		Util.until(() -> game.findViewById(R.id.llRoot).getVisibility() == View.VISIBLE);

		List<GameHolder> holders = ReflectionHelpers.getField(game, "gameHolders");
		GameHolder first = holders.get(0);
		int right = first.getAnswers().indexOf(first.getAnswer());
		Button[] vars = { (Button) game.findViewById(R.id.var1), (Button) game.findViewById(R.id.var2),
				(Button) game.findViewById(R.id.var3) };
		assertEquals("g" + first.getAnswer(), vars[right].getText().toString());

		// (right + 1) % 3 always names another button: right 2 picks button 0.
		Button wrong = vars[(right + 1) % 3];
		game.onClickVar(wrong);
		assertFalse(wrong.isEnabled());
		assertTrue(vars[right].isEnabled());
		// Worked score: a wrong answer costs 0.3 and the right one adds 0.5, so the total reads
		// -0.3 and then 0.2.
		assertEquals("-0.3", text(game, R.id.txt_f_answer));
		assertEquals("-0.3", text(game, R.id.txt_summary));

		game.onClickVar(vars[right]);
		assertEquals("0.5", text(game, R.id.txt_t_answer));
		assertEquals("0.2", text(game, R.id.txt_summary));
		assertFalse(vars[right].isEnabled());
		// After 1200 ms the second question is shown, with its first option on var1 and all
		// buttons enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		GameHolder second = holders.get(1);
		assertEquals("g" + second.getAnswers().get(0), vars[0].getText().toString());
		assertTrue(vars[0].isEnabled() && vars[1].isEnabled() && vars[2].isEnabled());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A new quiz from the same intent shows the total 0.2 again but the right-answer count
		// back at 0.0, so only the total outlives the activity.
		GameActivity next = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		assertEquals("0.2", text(next, R.id.txt_summary));
		assertEquals("0.0", text(next, R.id.txt_t_answer));
	}
}
