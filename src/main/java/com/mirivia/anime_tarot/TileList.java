package com.mirivia.anime_tarot;

import java.util.ArrayList;

/** The stations read from a radio list; getDrawable gives the name of the station's drawable. */
public class TileList {
	private ArrayList<String[]> items = new ArrayList<String[]>();

	public void add(String name, String drawable, String url, String content) {
		items.add(new String[] { name, drawable, url, content });
	}

	public int getSize() {
		return items.size();
	}

	public String getName(int i) {
		return items.get(i)[0];
	}

	public String getDrawable(int i) {
		return items.get(i)[1];
	}

	public String getUrl(int i) {
		return items.get(i)[2];
	}

	public String getContent(int i) {
		return items.get(i)[3];
	}
}
