// Stand-in for the Begun ad library's banner view. It never loads an ad, so it takes no room and
// never reports "AdLoaded".
package ru.begun.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class AdView extends View {
	public boolean onDebug;
	private Callback listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setOnApiListener(Callback listener) {
		this.listener = listener;
	}

	public void init() {
		if (listener != null)
			listener.init();
	}

	public void api(String command) {
		api(command, new ArrayList<RequestParam>());
	}

	public void api(String command, ArrayList<RequestParam> params) {
		if (onDebug)
			Log.d("AdView", command + " " + params);
	}
}
