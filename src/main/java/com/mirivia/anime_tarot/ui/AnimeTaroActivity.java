/*
 * Shows four images at a time from the helper's id list, and opens a detail screen for the four
 * ids on screen. The "min" and "max" extras from the launching intent seed the helper in onCreate.
 * Each onResume shows the next page of four and moves the shared page counter forward. onClick
 * moves the counter back by one before opening DetailActivity, so returning here redraws the same
 * page. The "choose" action lists games, and a stored "isFull" flag gates every game past the
 * second.
 */
package com.mirivia.anime_tarot.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mirivia.anime_tarot.AnimeApplication;
import com.mirivia.anime_tarot.AnimeBlankActivity;
import com.mirivia.anime_tarot.GameHelper;
import com.mirivia.anime_tarot.R;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class AnimeTaroActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * The four tiles, in the order of positions 0..3 within a page and of the index that onClick
	 * passes on.
	 */
	private ImageView im1, im2, im3, im4;
	/**
	 * Holds the id list and the page counter that nextImage, updateRandomImages and onClick all
	 * read and change.
	 */
	private GameHelper helper;

	private AnimeApplication mApp;
	/**
	 * Read from the "min" and "max" extras in onCreate, each 0 when the launching intent omits it.
	 */
	private int min;
	private int max;
	
	/**
	 * Ids that are passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_HELP = 1;
	private static final int DIALOG_CHANGE_GAME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hieroglyph);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar()
				.setTitle(getString(R.string.txt_hieroglyph_title));

		im1 = (ImageView) findViewById(R.id.img1);
		im2 = (ImageView) findViewById(R.id.img2);
		im3 = (ImageView) findViewById(R.id.img3);
		im4 = (ImageView) findViewById(R.id.img4);
		im1.setOnClickListener(this);
		im2.setOnClickListener(this);
		im3.setOnClickListener(this);
		im4.setOnClickListener(this);

		mApp = (AnimeApplication) getApplication();

		min = getIntent().getIntExtra("min", 0);
		max = getIntent().getIntExtra("max", 0);

		helper = new GameHelper(min, max);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, including the return from DetailActivity.
		nextImage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The items get no ids, so onOptionsItemSelected matches them by these title strings; a
		// renamed title must change in both places.
		menu.add("choose").setIcon(R.drawable.ic_menu_moreoverflow)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("update").setIcon(R.drawable.ic_menu_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("info").setIcon(R.drawable.ic_menu_info_details)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("update")) {
			nextImage();
		} else if (item.getTitle().equals("info")) {
			showDialog(DIALOG_HELP);
		} else if (item.getTitle().equals("choose")) {
			showDialog(DIALOG_CHANGE_GAME);

		} else if (item.getItemId() == android.R.id.home) {
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity in
			// the task instead of stacking a new one.
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Page p covers list positions 4p..4p+3. With 100 ids, counter 24 shows 96..99, and counter 25
	 * gives 25*4+4 = 104 > 100, so the list is reshuffled and the counter restarts at 0.
	 */
	private void nextImage() {

		try {
			// start over with a fresh shuffle when the next page of four would run past the list
			if (helper.getPage() * 4 + 4 > helper.getRandomList().size()) {
				helper.initRandomList();
				helper.setPage(0);
			}
			// Takes four ids from the current page; on page 2 that is positions 8 through 11,
			// since subList excludes the end index 12.
			List<Bitmap> imageList = mApp.getBitmaps(
					mApp.animeFolder,
					helper.getRandomList().subList(
							helper.getPage() * 4,
							helper.getPage() * 4 + 4));

			updateRandomImages(imageList);
			

		} catch (IOException e) {
			// The error is only logged; updateRandomImages is skipped, so the tiles keep their old
			// bitmaps and the counter does not move.
			e.printStackTrace();
		}

	}

	/**
	 * Needs at least four bitmaps. The counter advances only after all four tiles are set, so it
	 * then names the next page that has not been shown.
	 */
	private synchronized void updateRandomImages(final List<Bitmap> bitmaps)
			throws IOException {
		im1.setImageBitmap(bitmaps.get(0));
		im2.setImageBitmap(bitmaps.get(1));
		im3.setImageBitmap(bitmaps.get(2));
		im4.setImageBitmap(bitmaps.get(3));

		helper.setPage(helper.getPage() + 1);
	}

	@Override
	public void onClick(View v) {
		int index = -1;
		switch (v.getId()) {
		case R.id.img1:
			index = 0;
			break;

		case R.id.img2:
			index = 1;
			break;

		case R.id.img3:
			index = 2;
			break;

		case R.id.img4:
			index = 3;
			break;

		default:
			break;
		}

		Intent intent = new Intent(this, DetailActivity.class);

		// the images on screen belong to the page before the current counter;
		// step back so returning here shows the same page again
		List<Integer> subList = helper.getRandomList().subList(
				(helper.getPage() - 1) * 4,
				(helper.getPage() - 1) * 4 + 4);
		// Example: after page 3 is shown the counter is 4, so the ids come from positions 12..15,
		// and the counter drops back to 3; onResume then shows 12..15 again and moves the counter
		// back to 4.
		helper.setPage(helper.getPage() - 1);

		// current_index picks which of the four entries DetailActivity shows first; id_1 to id_4
		// carry the tile ids in order.
		intent.putExtra("current_index", index);
		intent.putExtra("id_1", subList.get(0));
		intent.putExtra("id_2", subList.get(1));
		intent.putExtra("id_3", subList.get(2));
		intent.putExtra("id_4", subList.get(3));
		startActivity(intent);
	}

	boolean isFull() {
		// Reads the flag from the preferences file named by getApplicationInfo().name, opened in
		// private mode (0). It is false when the flag was never stored.
		return getSharedPreferences(getApplicationInfo().name, 0).getBoolean(
				"isFull", false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The legacy dialog API calls this once per id and then reuses the dialog it returns.
		CustomDialog alert = null;
		switch (id) {
		case DIALOG_HELP:
			final CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.dialog_title_help)
					.setMessage(R.string.dialog_content_help)
					.setPositiveButton(R.string.dialog_close_help,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();

			break;
		case DIALOG_CHANGE_GAME:
			// The positions in this string array must line up with the cases in the switch below.
			final CharSequence[] items = getResources().getStringArray(
					R.array.games);
			final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle(R.string.dialog_title_choose_game);
			builder1.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					Intent intent;

					// games past the first two need the full version
					if (item > 1 && !isFull()) {
						// Without the flag, a locked game opens AnimeBlankActivity if a connection
						// is available, and otherwise only shows a toast; no game is started.
						if (mApp.isInternetAvailable()) {
							intent = new Intent(AnimeTaroActivity.this,
									AnimeBlankActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.no_internet, Toast.LENGTH_LONG)
									.show();
						}
					} else {
						switch (item) {
						// Item 0 restarts this activity with ids 1..100. Items 1 to 5 open
						// IczinActivity with the upper bounds 10, 100, 500, 1000 and 1878. Item 6
						// opens the range picker with no extras.
						case 0:
							intent = new Intent(AnimeTaroActivity.this,
									AnimeTaroActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 100);
							break;

						case 1:
							intent = new Intent(AnimeTaroActivity.this,
									IczinActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 10);
							break;

						case 2:
							intent = new Intent(AnimeTaroActivity.this,
									IczinActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 100);
							break;

						case 3:
							intent = new Intent(AnimeTaroActivity.this,
									IczinActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 500);
							break;

						case 4:
							intent = new Intent(AnimeTaroActivity.this,
									IczinActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 1000);
							break;

						case 5:
							intent = new Intent(AnimeTaroActivity.this,
									IczinActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 1878);
							break;

						case 6:
							intent = new Intent(AnimeTaroActivity.this,
									DiapazonGameActivity.class);
							break;
						default:
							intent = new Intent(AnimeTaroActivity.this,
									AnimeTaroActivity.class);
							intent.putExtra("min", 1);
							intent.putExtra("max", 100);
							break;
						}

						// If the target is already in the task, the activities above it are
						// removed, so switching games does not pile up screens.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			});
			return builder1.create();

		default:
			break;
		}

		// Only the help dialog comes back here; any unknown id yields null.
		return alert;
	}
}
