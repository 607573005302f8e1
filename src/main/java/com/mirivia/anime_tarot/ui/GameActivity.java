/*
 * Runs a multiple-choice quiz in which each picture from a numbered range is shown with three
 * captions, one of them correct. onCreate turns the min and max extras into a list of ids and a
 * pair of scoring weights. LoadContentTask then builds and shuffles one GameHolder per id off the
 * UI thread and shows the first question. Button clicks score against the current holder, move on
 * after a correct pick and close the screen after the last question. summary starts from the
 * database, while the session's correct and wrong totals go to the database and are cleared on
 * back, home or end of round.
 */
package com.mirivia.anime_tarot.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mirivia.anime_tarot.AnimeApplication;
import com.mirivia.anime_tarot.AnimeBlankActivity;
import com.mirivia.anime_tarot.DbOpenHelper;
import com.mirivia.anime_tarot.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GameActivity extends SherlockActivity {
	private static final String TAG = "GameActivity";
	
	/**
	 * Supplies the picture bitmaps, image folder, file extension and caption texts used by
	 * loadDataToView, and the network check used by the game chooser.
	 */
	private AnimeApplication mApp;
	
	
	/**
	 * Настройки игры
	 */
	private int min, max;
	
	/**
	 * Inclusive list of picture ids from min to max; LoadContentTask turns each one into a
	 * question.
	 */
	private ArrayList<Integer> itemsId;
	
	/**
	 * Хранятся картинки с ответами
	 */
	private ArrayList<GameHolder> gameHolders;
	
	/**
	 * Index into gameHolders of the question on screen; it starts at 0 and only moves forward, in
	 * nextQuestion.
	 */
	private int currentPosition;
	
	/**
	 * Параметры оценки правильности ответа
	 */
	private float tRange, fRange;
	
	/**
	 * Кол-во правильных/не правильных ответов, подсчитанных перед сохранением в БД
	 */
	private float tValue, fValue;
	
	/**
	 * Общий счет
	 */
	private float summary;
	
	private TextView txtTAnswer,txtFAnswer,txtSummary;
	
	private DbOpenHelper dbOpenHelper;
	
	/**
	 * Types of dialogs
	 */
	private static final int DIALOG_HELP = 1,DIALOG_CHANGE_GAME = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_game);		
		
		/** Получаем диапазон */
		min = getIntent().getIntExtra("min", 0);
		max = getIntent().getIntExtra("max", 0);
		
		Log.i(TAG, "min: "+min+" , max: "+max);
		
		// Must run after min and max are read, because the weights depend on the size of the
		// range.
		calculateRange();
		
		itemsId = new ArrayList<Integer>();
		// For min 1 and max 10 this holds ten ids, 1 to 10.
		for(int i=min;i<=max;i++)
			itemsId.add(i);
	
		txtTAnswer = (TextView) findViewById(R.id.txt_t_answer);
		txtFAnswer = (TextView) findViewById(R.id.txt_f_answer);
		txtSummary = (TextView) findViewById(R.id.txt_summary);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mApp = (AnimeApplication) getApplication();
		
		/** Меняем текущуя позицую на, 0 */
		currentPosition = 0;
		
		// Created before loadMarkerAnswers below, which reads the stored summary through it.
		dbOpenHelper = new DbOpenHelper(this);
		
		// Runs asynchronously, so the lines below run first and the question views are filled only
		// later, in onPostExecute.
		new LoadContentTask().execute();
		
		loadMarkerAnswers();
		
		// Set after the database summary is loaded, so that onResume does not replace it with the
		// preference copy.
		load = true;
	}
	
	/**
	 * Регулируем параметры оценки правильности ответов
	 */
	private void calculateRange() {
		// Counts the ids in the inclusive range. For example, min 1 and max 500 give 500, which
		// lands in the second branch: 1 point per correct and 0.6 per wrong answer. A range above
		// 1878 matches no branch, so both weights keep their prior value, which is 0 on a fresh
		// activity.
		int range = (max - (min-1));
		
		if(range <= 100){ 
			tRange = 0.5f;
			fRange = 0.3f;
		}
		
		else if(range > 100 && range<=500) {
			tRange = 1f;
			fRange = 0.6f;
		}
		
		else if(range > 500 && range<=1000) {
			tRange = 1.5f;
			fRange = 0.8f;
		}
		
		else if(range > 1000 && range<1878) {
			tRange = 2f;
			fRange = 1;
		}
		
		else if(range == 1878) {
			tRange = 3f;
			fRange = 1.6f;
		}
		
	}

	/**
	 * Guards the preference restore in onResume; onCreate sets it to true.
	 */
	boolean load = false;

	@Override
	protected void onResume() {
		super.onResume();
		
		/**
		 * Загружаем данные
		 */
		if(!load) {
			// Reads the same keys that onPause writes, including the "summaru" spelling, which
			// must match on both sides.
			SharedPreferences settings = getSharedPreferences("AnimeTaro", MODE_PRIVATE);
			summary = settings.getFloat("summaru", 0);
			fValue = settings.getFloat("fValue", 0);
			tValue = settings.getFloat("tValue", 0);	
		}
		
		// Refreshes the three score labels each time the screen returns.
		updateMarkerAnswers();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		/** 
		 * Сохраняем данные [summary, tValue, fValue] в sharedPreferences
		 */
		SharedPreferences settings = getSharedPreferences("AnimeTaro", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("summaru", summary); 
		editor.putFloat("fValue", fValue); 
		editor.putFloat("tValue", tValue); 
		// commit writes synchronously, so the values are stored before this method returns.
		editor.commit();
	}
	
	/**
	 * Fills the picture and the three buttons for one question and resets whatever onClickVar
	 * disabled or recoloured on the previous question. Answer ids are 1-based, so id n reads
	 * caption n-1. The button order follows the holder's shuffled answers list, which is what
	 * checkAnswer compares against.
	 */
	private synchronized void loadDataToView(GameHolder data) throws IOException {

		/* Image */
		ImageView image = (ImageView) findViewById(R.id.image);
		// The asset path is built from the folder, the picture id and the extension, so a picture
		// and its correct caption share one id.
		image.setImageBitmap(mApp.getBitmapFromAsset(mApp.idzinFolder+data.getIdImage()+mApp.getFormat()));
		
		/* Buttons */
		Button button1 = (Button) findViewById(R.id.var1);
		Button button2 = (Button) findViewById(R.id.var2);
		Button button3 = (Button) findViewById(R.id.var3);

		// All three buttons are re-enabled, because a correct pick disabled every button and a
		// wrong pick disabled the one pressed.
		button1.setEnabled(true);
		button2.setEnabled(true);
		button3.setEnabled(true);
		
		button1.setTextColor(getResources().getColor(android.R.color.black));
		button2.setTextColor(getResources().getColor(android.R.color.black));
		button3.setTextColor(getResources().getColor(android.R.color.black));
		
		button1.setBackgroundResource(R.drawable.btn_default_holo_light);
		button2.setBackgroundResource(R.drawable.btn_default_holo_light);
		button3.setBackgroundResource(R.drawable.btn_default_holo_light);		
		
		List<Integer> answers = data.getAnswers();
		
		Log.i(TAG, "answers.get(0) - 1: "+(answers.get(0)-1));
		Log.i(TAG, "answers.get(1) - 1: "+(answers.get(0)-2));
		Log.i(TAG, "answers.get(2) - 1: "+(answers.get(0)-3));
		
		/** Get idzin */
		String val1 = String.valueOf(mApp.getIdzinText(answers.get(0)-1));
		String val2 = String.valueOf(mApp.getIdzinText(answers.get(1)-1));
		String val3 = String.valueOf(mApp.getIdzinText(answers.get(2)-1));
		
		// Each caption is cut down by deleteTranslateKynOn, so the buttons show lowercased,
		// shortened text.
		button1.setText( deleteTranslateKynOn(val1));
		button2.setText( deleteTranslateKynOn(val2));
		button3.setText( deleteTranslateKynOn(val3));
		
	}
	
	/**
	 * Splits a caption at its first space-dash pair into a leading part and, when a blank line
	 * follows, a second part that starts at the blank line and ends at its own space-dash pair.
	 * The second part is appended only when it is non-blank and not already inside the first.
	 * Example: "A - b", a blank line, then "C - d" yields "a ", the blank line, then "c ".
	 */
	private synchronized String deleteTranslateKynOn(String val) {

		Log.v(TAG,"deleteTranslateKynOn: "+val);
		
		StringBuilder sb = new StringBuilder();
		
		String nResultFrom = "";
		String nResultTo = "";
	
		// With no dash, the first part stays empty and the whole text becomes the second part. The
		// test below then returns that text alone, lowercased, or an empty string when it is
		// blank.
		if(getIndexSymbol(val) != -1 ) {
			
			Log.i(TAG, "getIndexSymbol != -1");
			
			// Position of the first blank line; the second part always starts there, whether it
			// lies before or after the dash.
			int t = val.indexOf("\n\n");
			
			nResultFrom = val.substring(0, getIndexSymbol(val));
			
			Log.d(TAG,"nResultFrom: "+nResultFrom);
			
			if(t != -1) {
				
				nResultTo = val.substring(t);
				
				Log.d(TAG,"t: "+t);
				Log.d(TAG,"nResultTo: "+nResultTo);
				
				if(getIndexSymbol(nResultTo) != -1)
					nResultTo = nResultTo.substring(0, getIndexSymbol(nResultTo));
				
				Log.d(TAG,"nResultTo: "+nResultTo);
			}
				
		}
		else {
			
			nResultTo = val;
			
		}
		
		/* Удаляем остаток после перевода */
		nResultTo = deleteEndTranslate(nResultTo);
		
		Log.d(TAG,"|-|: ");
		Log.d(TAG,"nResultFrom: "+ nResultFrom);
		Log.d(TAG,"nResultTo: "+ nResultTo);
		
		Log.d(TAG,"sb: "+sb.toString());
		
		Log.i(TAG,"----");
		
		/* Если перевод на русский и русский не совпадают. 
		* */
		if(nResultFrom.trim().indexOf(nResultTo.trim()) == -1 && nResultTo.trim().length() != 0) {
			sb.append(nResultFrom);
			sb.append(nResultTo);
		}
		else
			sb.append(nResultFrom);
		
		return sb.toString().toLowerCase();
		
	}
	
	/**
	 * Returns the index of the first hyphen or en dash directly preceded by a space, or -1 if
	 * there is none. For example, "abc - d" gives 4, while "abc-d" gives -1. The loop starts at 1,
	 * so charAt(i-1) stays in bounds, and an empty or one-character string returns -1.
	 */
	private int getIndexSymbol(String s) {
		
		for(int i=1;i<s.length();i++)
			if((s.charAt(i) == '-' || s.charAt(i) == '–') && s.charAt(i-1) == ' ')
				return i;
			
		
		return -1;
	}
	
	/**
	 * Drops everything from the first opening parenthesis when both parentheses occur and the
	 * marker comes before that parenthesis; otherwise the text is returned unchanged. For example,
	 * "x ON: y (z)" becomes "x ON: y ".
	 */
	private String deleteEndTranslate(String val) {
		StringBuilder result = new StringBuilder();
		
		int index1 = val.indexOf("(");
		int index2 = val.indexOf(")");
		
		String on = "";
		// The marker is the Cyrillic form only when the default locale's language name, shown in
		// that language, is the Russian word; every other locale uses the Latin form.
		if(Locale.getDefault().getDisplayLanguage().equals("русский"))
			on = "ОН:";
		else
			on = "ON:";    
		
		int indexOn = val.indexOf(on);
		
		Log.i(TAG,"index1: "+index1+", index2: "+index2+", indexOn: "+indexOn);
		
		/* Если все 3 НЕ равны -1 и index находится до "ОН:" */
		if(index1 != -1 && index2 != -1 && indexOn != -1 && indexOn < index1) {
			
			result.append(val.substring(0, index1));
				
		}
		else
			result.append(val);
		
		return result.toString();
	}
	
	/**
	 * Меню
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added by title only, and onOptionsItemSelected tells them apart by comparing
		// these exact titles.
		menu.add("choose").setIcon(R.drawable.ic_menu_moreoverflow).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("info").setIcon(R.drawable.ic_menu_info_details).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		/* Info */
		if(item.getTitle().equals("info")) 
			showDialog(DIALOG_HELP);
		else if(item.getTitle().equals("choose")) {
			showDialog(DIALOG_CHANGE_GAME);
		}
		else if ( android.R.id.home == item.getItemId()  ) {
			// The up arrow enabled in onCreate arrives here as android.R.id.home; the session
			// counts are stored before the screen closes.
			saveMarkerAnswers();
			
			finish(); // close this activity and return to preview activity (if there is any)
			
		}
		
		return super.onOptionsItemSelected(item);
		
	}
	
	/**
	 * Reads a flag from a preferences file named after the application's name field. The flag is
	 * false when absent, and only a true value unlocks the game items past index 1.
	 */
	boolean isFull() {
		boolean isFull = false;
		
		SharedPreferences settings = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
		isFull = settings.getBoolean("isFull", false);
		
		return isFull;
			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first stores the session counts; the default handling then closes the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode){
			/* Back */

			saveMarkerAnswers();
			
		}

		return super.onKeyDown(keyCode, event);	
	}

	/**
	 * Builds the dialog for each id requested through showDialog: 1 is the help text, 2 is the
	 * game chooser, and any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {		
		Dialog dialog = null;
		
		switch (id) {
		
			/** 
			 * 	Help
			 */
			case DIALOG_HELP:
				
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.dialog_title_help)
					   .setMessage(R.string.dialog_game_help)
					   .setPositiveButton(R.string.dialog_close_help, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				dialog  = builder.create();
				break;
				
			/**
			 * Change game
			 */
			case DIALOG_CHANGE_GAME:
				
				final CharSequence[] items = getResources().getStringArray(R.array.games);
			
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setTitle(R.string.dialog_title_choose_game);
				alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						final Intent intent;
						
						// Items 0 and 1 are always open. For a later item without the flag, a
						// network check decides between opening AnimeBlankActivity and showing a
						// toast. Such items reach the switch below only when the flag is set.
						if(item > 1 && !isFull()) {
							
							if(mApp.isInternetAvailable()) {
								
								intent = new Intent(GameActivity.this, AnimeBlankActivity.class);
								
								startActivity(intent);
							}else
								Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_LONG).show();
						}
						else {
							
							// Each game passes its id range as min and max extras. For example,
							// item 5 covers 1 to 1878, which calculateRange scores with 3 and 1.6.
							// Item 6 passes no range.
							switch (item) {
							case 0:
								intent = new Intent(GameActivity.this, AnimeTaroActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 10);
								break;
							case 1:
								intent = new Intent(GameActivity.this, IczinActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 10);
								break;
							
							case 2:
								intent = new Intent(GameActivity.this, IczinActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 100);
								break;
							
							case 3:
								intent = new Intent(GameActivity.this, IczinActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 500);
								break;
							case 4:
								intent = new Intent(GameActivity.this, IczinActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 1000);
								break;
							case 5:
								intent = new Intent(GameActivity.this, IczinActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 1878);
								break;
							case 6:
								intent = new Intent(GameActivity.this, DiapazonGameActivity.class);
								break;
								
							default:
								intent = new Intent(GameActivity.this, AnimeTaroActivity.class);
								intent.putExtra("min", 1);
								intent.putExtra("max", 100);
								break;
							}
							
							// CLEAR_TOP reuses an instance of the target screen already in the
							// task and closes the activities above it, instead of stacking another
							// copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				});
				dialog = alertBuilder.create();
				
				break;
				
			
		}
		return dialog;
	}

	/**
	 * Rounds each score half-up to three decimals for display, so float drift such as 1.2999999
	 * shows as 1.3. The wrong total is shown negated, so an fValue of 0.6 displays as -0.6.
	 */
	private void updateMarkerAnswers() {
		final int scale = 3;
		
		final RoundingMode ROUND = RoundingMode.HALF_UP;
		float nSummary, nTrue,nFalse;
		
		nSummary = new BigDecimal(summary).setScale(scale, ROUND).floatValue();
		nTrue = new BigDecimal(tValue).setScale(scale, ROUND).floatValue();
		nFalse = new BigDecimal(fValue*-1).setScale(scale, ROUND).floatValue();
		
		txtTAnswer.setText(String.valueOf(nTrue));
		txtFAnswer.setText(String.valueOf(nFalse));
		
		txtSummary.setText(String.valueOf(nSummary));
	}
	
	/**
	 * A correct pick adds tRange to both summary and tValue, locks all buttons and moves on after
	 * 1200 ms. A wrong pick subtracts fRange from summary, adds it to fValue and disables only
	 * that button, so the player can try the others. For range 1 to 10, one wrong then one right
	 * pick changes summary by 0.5 - 0.3 = 0.2.
	 */
	public void onClickVar(final View v) {
		
		int answer = -1;
		
		// The index matches the position in the holder's shuffled answers list, which
		// loadDataToView used to label the buttons.
		switch (v.getId()) {
			case R.id.var1:
				answer = 0;
				break;
			case R.id.var2:
				answer = 1;
				break;
			case R.id.var3:
				answer = 2;
				break;

			default:
				break;
		}
		
		final boolean result = checkAnswer(currentPosition,answer);
		Log.d(TAG,"result: "+result);
		
		if(result) {
			
			summary += tRange;
			tValue += tRange;
			
			/** Disable the buttons */
			Button b1 = (Button) findViewById(R.id.var1);
			Button b2 = (Button) findViewById(R.id.var2);
			Button b3 = (Button) findViewById(R.id.var3);
			
			b1.setEnabled(false);
			b2.setEnabled(false);
			b3.setEnabled(false);
			
			/** Выкраски кнопку */
			v.setBackgroundResource(R.drawable.btn_default_pressed_holo_light_success);
			
			// The delay keeps the green button visible before the next question replaces it; the
			// Handler runs nextQuestion back on the UI thread.
			new Handler().postDelayed( new Runnable() {
				
				@Override
				public void run() {
					try {
						nextQuestion();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, 1200);

		}else {
			summary -= fRange;
			
			fValue += fRange;
			
			v.setEnabled(false);		
			
			/** Выкраски кнопку */
			v.setBackgroundResource(R.drawable.btn_default_pressed_holo_light_error);
			
		}	

		updateMarkerAnswers();
	}

	
	/**
	 * @return
	 * 		         {true} if pressed true answer
	 */
	private boolean checkAnswer(int id,int idAnswer) {
		
		/**
		 * Если правильный ответ.
		 */
		return gameHolders.get(id).checkAnswer(idAnswer);
	}
	
	/**
	 * Called on back, on home and at the end of the round. The preference copies of both counts
	 * are zeroed as well, matching the cleared fields.
	 */
	private void saveMarkerAnswers() {
		// Writes the session counts and then zeroes them, so a later save does not add them twice.
		// summary is kept.
		dbOpenHelper.addValues(tValue, fValue);
		
		/**
		 * Очишаем переменные
		 */
		tValue = fValue = 0;
		
		SharedPreferences settings = getSharedPreferences("AnimeTaro", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("fValue", fValue); 
		editor.putFloat("tValue", tValue); 
		editor.commit();
		
	}
	
	/**
	 * summary carries over from the database, while the correct and wrong totals start at 0 for
	 * each new screen.
	 */
	private void loadMarkerAnswers() {
		
		/**
		 * Запрос первичного значения из БД
		 */
		summary = dbOpenHelper.getSummary();
		
		fValue = tValue = 0;
	}
	
	/**
	 * 				-- Кликнули правильно
	 * 
	 * 
	 * @throws IOException
	 */
	private void nextQuestion() throws IOException {
		/** Увеличиваем currentPosition */
		currentPosition += 1;
		
		/** Проверяем остались ли еще элементы... */
		if(currentPosition < gameHolders.size()) {
			
			Log.i(TAG, "gameHolders.get(currentPosition): "+gameHolders.get(currentPosition).getIdImage());
			
			loadDataToView(gameHolders.get(currentPosition));
		}
		
		/** Если элементов не осталось, то сохраняем результат и завершаемся */ 
		else {
			// Past the last question, the counts are stored and the screen closes.
			saveMarkerAnswers();
			
			finish();
		}
	}
	
	
	/**
	 * Builds the question list on a background thread while a progress dialog covers the hidden
	 * layout. onPreExecute, doInBackground and onPostExecute run in that order, so gameHolders
	 * exists before the first question is loaded on the UI thread.
	 */
	private class LoadContentTask extends AsyncTask<URL, View, Integer> {
		
		private ProgressDialog dialog;
		
		@Override
		protected Integer doInBackground(URL... arg0) {
			
			try {
				/** Шаффлим массив с Id картинок на которыи можно ответить правельно. */
				
				gameHolders = new ArrayList<GameHolder>();
				
				GameHolder gh;
				
				for(Integer id: itemsId) {
					gh = new GameHolder(id);
					gh.setRange(min, max);
					// setRange must come before shuffleAnswers, which draws two distinct wrong ids
					// from min to max and shuffles them together with the correct one.
					gh.shuffleAnswers();
					
					gameHolders.add(gh);
				}
				
				
				// Randomises the question order; currentPosition walks this shuffled list from 0.
				Collections.shuffle(gameHolders);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return itemsId.size();
		}
		
		@Override
		protected void onProgressUpdate(View... progress) {
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				// currentPosition is still 0 here, so the first shuffled question is shown.
				loadDataToView(gameHolders.get(currentPosition));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Reveals the root layout hidden in onPreExecute, now that the first question is
			// filled.
			findViewById(R.id.llRoot).setVisibility(View.VISIBLE);
			
			if (dialog != null && dialog.isShowing()) { 
				dialog.cancel();
				dialog.dismiss();
			}
		}
		
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			findViewById(R.id.llRoot).setVisibility(View.INVISIBLE);
			
			dialog = ProgressDialog.show(GameActivity.this, ""
					, getString(R.string.please_wait_while_loading), true);
			dialog.show();
		}
		
	}
	
	
	
}
