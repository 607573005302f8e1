package com.mirivia.anime_tarot;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shown instead of a game that needs the full version.
 */
public class AnimeBlankActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_blank);
	}
}
