/*
 * Shows a list of bitmaps, one ImageView per item. A recycled view is reused when one is passed
 * in, and only a new view gets its bounds setting.
 */
package com.mirivia.anime_tarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/** The hieroglyph pictures of the grid. */
public class IczinAdapter extends ArrayAdapter<Bitmap> {

	public IczinAdapter(Context context, ArrayList<Bitmap> items) {
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(getContext());
			// Lets the image view's height follow the bitmap's aspect ratio.
			image.setAdjustViewBounds(true);
		}
		image.setImageBitmap(getItem(position));
		return image;
	}
}
