/*
 * Binds MenuData items into the ada_menu layout, whose root must be a LinearLayout containing
 * icon, name and content views. Orientation is set only when a row is first inflated, so a
 * recycled row keeps what it already had.
 */
package com.mirivia.anime_tarot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Icon, name and content of each item: stacked as a tile for a grid, side by side as a list row.
 */
public class MenuAdapter extends ArrayAdapter<MenuData> {
	private boolean mGrid;

	public MenuAdapter(Context context, ArrayList<MenuData> items, boolean grid) {
		super(context, 0, items);
		mGrid = grid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			// Inflates against parent without attaching it, so the parent's layout params apply
			// while the adapter view adds the row itself.
			view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ada_menu, parent, false);
			view.setOrientation(mGrid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		}
		MenuData data = getItem(position);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(data.mIcon);
		((TextView) view.findViewById(R.id.name)).setText(data.mName);
		((TextView) view.findViewById(R.id.content)).setText(data.mContent);
		return view;
	}
}
