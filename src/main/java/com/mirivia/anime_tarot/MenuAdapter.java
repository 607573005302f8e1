package com.mirivia.anime_tarot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Icon, name and content of each item: stacked as a tile for a grid, side by side as a list row.
 */
public class MenuAdapter extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<MenuData> mItems;
	private boolean mGrid;

	public MenuAdapter(Context context, ArrayList<MenuData> items, boolean grid) {
		mContext = context;
		mItems = items;
		mGrid = grid;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public MenuData getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ada_menu, parent, false);
			view.setOrientation(mGrid ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		}
		MenuData data = getItem(position);
		((ImageView) view.findViewById(R.id.icon)).setImageResource(data.mIcon);
		((TextView) view.findViewById(R.id.name)).setText(data.mName);
		((TextView) view.findViewById(R.id.content)).setText(data.mContent);
		return view;
	}
}
