/*
 * Shows details for the four ids passed in the intent: a caption for each, and one chosen entry
 * drawn large with its text and image. onResume reads id_1..id_4 and current_index, fills the
 * captions through getHieroglyph, and loads one text and one scaled bitmap per id into two
 * parallel lists. Then setContent and setSelected show the chosen entry. Tapping a caption
 * switches the entry from those lists without reloading, and Up or onClickBack close the screen.
 */
package com.mirivia.anime_tarot.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mirivia.anime_tarot.AnimeApplication;
import com.mirivia.anime_tarot.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class DetailActivity extends SherlockActivity implements View.OnClickListener {

	private ImageView imgContent;
	private TextView txtContent;
	private TextView txtS1;
	private TextView txtS2;
	private TextView txtS3;
	private TextView txtS4;
	/**
	 * Four thumbnails that share their index with the captions and list positions; setSelected
	 * colours the background of one.
	 */
	private ArrayList<ImageView> mSubImage;

	private AnimeApplication mApp;
	/**
	 * Parallel to mImages: position i holds the text, and mImages the bitmap, for id_(i+1).
	 */
	private ArrayList<String> mContents;
	private ArrayList<Bitmap> mImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getString(R.string.txt_hieroglyph_name));
		imgContent = (ImageView) findViewById(R.id.img_content);
		txtContent = (TextView) findViewById(R.id.txt_content);
		txtS1 = (TextView) findViewById(R.id.txt_s1);
		txtS2 = (TextView) findViewById(R.id.txt_s2);
		txtS3 = (TextView) findViewById(R.id.txt_s3);
		txtS4 = (TextView) findViewById(R.id.txt_s4);

		txtS1.setOnClickListener(this);
		txtS2.setOnClickListener(this);
		txtS3.setOnClickListener(this);
		txtS4.setOnClickListener(this);

		mApp = (AnimeApplication) getApplication();

		mSubImage = new ArrayList<ImageView>();
		mSubImage.add((ImageView) findViewById(R.id.img_ss1));
		mSubImage.add((ImageView) findViewById(R.id.img_ss2));
		mSubImage.add((ImageView) findViewById(R.id.img_ss3));
		mSubImage.add((ImageView) findViewById(R.id.img_ss4));

		mImages = new ArrayList<Bitmap>();
		mContents = new ArrayList<String>();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Finishing returns to whatever screen opened this one.
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getIntent().hasExtra("current_index")) {
			// An id that is missing from the intent falls back to 1.
			int id1 = getIntent().getIntExtra("id_1", 1);
			int id2 = getIntent().getIntExtra("id_2", 1);
			int id3 = getIntent().getIntExtra("id_3", 1);
			int id4 = getIntent().getIntExtra("id_4", 1);

			// Must be 0..3, since setContent and setSelected use it as a list position and a
			// thumbnail index.
			int index = getIntent().getIntExtra("current_index", 1);
			try {
				txtS1.setText(mApp.getHieroglyph(id1));
				txtS2.setText(mApp.getHieroglyph(id2));
				txtS3.setText(mApp.getHieroglyph(id3));
				txtS4.setText(mApp.getHieroglyph(id4));

				// Each resume loads the four entries afresh, so the lists always hold four.
				mContents.clear();
				mImages.clear();
				mContents.add(loadContent(id1));
				mContents.add(loadContent(id2));
				mContents.add(loadContent(id3));
				mContents.add(loadContent(id4));
				
				mImages.add(loadImage(id1));
				mImages.add(loadImage(id2));
				mImages.add(loadImage(id3));
				mImages.add(loadImage(id4));

				setContent(index);
				setSelected(index);

			} catch (IOException e) {
				// A failed load stops the sequence, so the lists may hold fewer than four entries,
				// and setContent is skipped.
				e.printStackTrace();
			}
		}
	}

	private void setContent(int index) {
		// Both lists are read at the same index, so text and image always come from the same id.
		txtContent.setText(mContents.get(index));
		imgContent.setImageBitmap(mImages.get(index));
	}

	private Bitmap loadImage(int id) throws IOException{
		// The asset path joins the folder, the id and the format, e.g. folder + "7" + format.
		Bitmap bitmap = mApp.getBitmapFromAsset(mApp.animeFolder + id
				+ mApp.getFormat());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap resizedBitmap = null;
		



		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Scales by screen density: low 0.3, medium 0.8, while high and any other density keep the
		// decoded size. Example: 500x400 on a medium screen becomes 400x320, with filtering off.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
		{

			Matrix matrix = new Matrix();
			matrix.postScale(0.3f, 0.3f);
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, false);

			break;

		}

		case DisplayMetrics.DENSITY_MEDIUM:
		{

			Matrix matrix = new Matrix();
			matrix.postScale(0.8f, 0.8f);
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, false);
			
			break;
		}
		
		case DisplayMetrics.DENSITY_HIGH:
		{
			resizedBitmap = bitmap;
			break;
		}
		default: {
			resizedBitmap = bitmap;
		}
		}
		return resizedBitmap;
		

	}
	
	private String loadContent(int id) throws IOException{
		String language;
		// getDisplayLanguage names the language in the default locale. Matching the one name below
		// picks the "ru" texts, and every other language picks "en", giving a path such as
		// text/en/7.txt.
		String langStr =Locale.getDefault().getDisplayLanguage();        
		if(langStr.equals("русский")){
		   language = "ru";
		} else
			language = "en";
		return mApp.getStringFromAsset("text/" + language + "/" + id + ".txt");
	}

	@Override
	public void onClick(View v) {
		// A tap from any other view falls back to entry 0.
		int index = 0;
		switch (v.getId()) {
		case R.id.txt_s1:
			index = 0;
			break;
		case R.id.txt_s2:
			index = 1;
			break;
		case R.id.txt_s3:
			index = 2;
			break;
		case R.id.txt_s4:
			index = 3;
			break;

		default:
			break;
		}
		setContent(index);
		setSelected(index);
	}

	private void cleanSelected() {
		// Clearing all four first leaves exactly one thumbnail highlighted after setSelected.
		for (ImageView image : mSubImage) {
			image.setBackgroundDrawable(null);
		}
	}

	private void setSelected(int index) {
		cleanSelected();
		mSubImage.get(index).setBackgroundColor(
				getResources().getColor(R.color.active_hieroglyph));
	}

	public void onClickBack(View v) {
		// Closes this screen, the same as the Up action.
		finish();
	}

}
