/*
 * Adds a background highlight to the mActive row of the menu rows. Setting a new active index
 * redraws the list.
 */
package com.mirivia.anime_tarot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The station list; the active row, the one playing, is highlighted. -1 means none.
 */
public class RadioAdapter extends MenuAdapter {
	private int mActive = -1;

	public RadioAdapter(Context context, ArrayList<MenuData> items, boolean grid) {
		super(context, items, grid);
	}

	public int getActive() {
		return mActive;
	}

	public void setActive(int active) {
		mActive = active;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Other rows get colour 0, which is transparent, so a highlight left on a recycled view is
		// cleared.
		view.setBackgroundColor(position == mActive
				? getContext().getResources().getColor(R.color.active_hieroglyph) : 0);
		return view;
	}
}
