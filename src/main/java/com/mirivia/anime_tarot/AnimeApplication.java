/*
 * Keeps app-wide state and reads from the APK assets for the screens: a hieroglyph list that is
 * set from outside, PNG bitmaps, and UTF-8 text. A bitmap path is built as folder + id + ".png",
 * so each folder string ends in a slash. Looking up hieroglyph text needs setIdzin to have been
 * called first.
 */
package com.mirivia.anime_tarot;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the hieroglyph list that MainActivity loads and the asset helpers the screens share.
 */
public class AnimeApplication extends Application {
	public final String animeFolder = "anime/";
	public final String idzinFolder = "idzin/";

	/**
	 * Null until setIdzin is called. Until then getIdzinText and getHieroglyph throw
	 * NullPointerException.
	 */
	private ArrayList<IczinData> idzin;

	public ArrayList<IczinData> getIdzin() {
		return idzin;
	}

	public void setIdzin(ArrayList<IczinData> idzin) {
		this.idzin = idzin;
	}

	public String getFormat() {
		return ".png";
	}

	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come before isConnected.
		return info != null && info.isConnected();
	}

	public Bitmap getBitmapFromAsset(String path) throws IOException {
		InputStream in = getAssets().open(path);
		try {
			// decodeStream returns null if the asset cannot be decoded. The finally block closes
			// the stream either way.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Opens one asset per id, in the order of ids. Folder "idzin/" and id 7 give "idzin/7.png". An
	 * IOException on any id aborts the whole list.
	 */
	public List<Bitmap> getBitmaps(String folder, List<Integer> ids) throws IOException {
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (Integer id : ids)
			bitmaps.add(getBitmapFromAsset(folder + id + getFormat()));
		return bitmaps;
	}

	public String getStringFromAsset(String path) throws IOException {
		InputStream in = getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1. All bytes are decoded at once at
			// the end, so a multi-byte character split across two chunks stays intact.
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** The label of a tarot card is the text of the hieroglyph with the card's id. */
	public String getHieroglyph(int id) {
		// Card ids start at 1 and list indices at 0, so card 1 reads element 0.
		return getIdzinText(id - 1);
	}

	public String getIdzinText(int index) {
		IczinData data = idzin.get(index);
		// Compares the language's display name, written in the default locale, with the Russian
		// name for Russian. Every other locale gets the English text.
		if (Locale.getDefault().getDisplayLanguage().equals("русский"))
			return data.getRu();
		return data.getEn();
	}
}
