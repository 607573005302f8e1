/*
 * Growable list of hieroglyph records. Each getter takes a zero-based position and throws
 * IndexOutOfBoundsException at or beyond getSize.
 */
package com.mirivia.anime_tarot;

import java.util.ArrayList;

/** The hieroglyphs read from idzin.xml, in file order. */
public class IczinList {
	private ArrayList<IczinData> items = new ArrayList<IczinData>();

	public void add(IczinData data) {
		items.add(data);
	}

	public int getSize() {
		return items.size();
	}

	public int getId(int i) {
		return items.get(i).getId();
	}

	public String getEn(int i) {
		return items.get(i).getEn();
	}

	public String getRu(int i) {
		return items.get(i).getRu();
	}
}
