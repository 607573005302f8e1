package com.mirivia.anime_tarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/** The hieroglyph pictures of the grid. */
public class IczinAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Bitmap> mItems;

	public IczinAdapter(Context context, ArrayList<Bitmap> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Bitmap getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			image.setAdjustViewBounds(true);
		}
		image.setImageBitmap(mItems.get(position));
		return image;
	}
}
