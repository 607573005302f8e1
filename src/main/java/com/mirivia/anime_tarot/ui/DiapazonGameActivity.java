/*
 * Lets the user enter a from/to range and starts GameActivity with it as the "min" and "max"
 * extras. Both fields start at 1 and 100. One key listener, shared by both fields, refuses digit
 * keys that would push a field above 1878, and onClickAll fills in the full 1..1878 range.
 * onClickStart requires both fields to be filled and from to be below to; otherwise it shows an
 * error dialog.
 */
package com.mirivia.anime_tarot.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mirivia.anime_tarot.R;

@SuppressWarnings("deprecation")
public class DiapazonGameActivity extends SherlockActivity {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_ERROR_DATA = 0;
	private static final int DIALOG_ERROR_RANGE = 1;
	private EditText edtFrom;
	private EditText edtTo;

	// swallows key presses that would push the entered number above 1878
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			Log.i("ffg", "keyCode: " + keyCode);

			// These keys pass through untouched, so deleting, confirming and navigation still
			// work.
			if (KeyEvent.KEYCODE_DEL == keyCode
					|| KeyEvent.KEYCODE_ENTER == keyCode
					|| KeyEvent.KEYCODE_BACK == keyCode
					|| KeyEvent.KEYCODE_MENU == keyCode) {
				return false;
			} else {

				// The listener reads the text from the view it is given, so the one instance
				// serves both fields without per-field state.
				TextView field = (TextView) v;
				String str = field.getText().toString();

				// A key that gives no digit is left to the EditText.
				if (!Character.isDigit(event.getNumber()))
					return false;

				// The pressed key's digit takes the place of the selection. For example, "187" plus
				// 9 at the end gives 1879 > 1878, so the key is consumed.
				str = str.substring(0, field.getSelectionStart()) + event.getNumber()
						+ str.substring(field.getSelectionEnd());

				int value = Integer.valueOf(str);
				if (value > 1878) {
					// Returning true consumes the key, so the digit never reaches the field; false
					// lets the EditText insert it.
					return true;

				}
			}
				
				
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_diapazon_game);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		edtFrom = (EditText) findViewById(R.id.edt_from);
		edtTo = (EditText) findViewById(R.id.edt_to);

		edtFrom.setText("1");
		edtTo.setText("100");
		
		// Both fields enforce the same 1878 cap.
		edtFrom.setOnKeyListener(keyListener);
		edtTo.setOnKeyListener(keyListener);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		
		return super.onOptionsItemSelected(item);
	}

	public void onClickStart(View v) {

		// An empty field shows the data error, and no game starts.
		if (edtTo.getText().toString().length() == 0
				|| edtFrom.getText().toString().length() == 0)
			showDialog(DIALOG_ERROR_DATA);

		else {
			int min = Integer.valueOf(edtFrom.getText().toString());
			int max = Integer.valueOf(edtTo.getText().toString());

			// Equal bounds are an error too: 5 to 5 shows the range dialog, while 1 to 100 starts
			// GameActivity.
			if (min >= max) {
				showDialog(DIALOG_ERROR_RANGE);
			} else{
				Intent intent = new Intent(this, GameActivity.class);
				intent.putExtra("min", min);
				intent.putExtra("max", max);
				startActivity(intent);
			}
		}
	}

	public void onClickAll(View v) {
		// Only fills the fields; the game still starts from onClickStart.
		edtFrom.setText("1");
		edtTo.setText("1878");

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		CustomDialog alert = null;
		// The builder is created for every id, but only the two known ids use it; any other id
		// returns null.
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		switch (id) {
		case DIALOG_ERROR_DATA:

			builder.setTitle(R.string.dialog_title_error)
					.setMessage(R.string.dialog_content_diapazon)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();

			break;

		case DIALOG_ERROR_RANGE:
			
			
			
			builder.setTitle(R.string.dialog_title_error)
					.setMessage(R.string.dialog_content_diapazon_range)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();

		default:
			break;
		}
		return alert;
	}
}
