/*
 * Lays its children out in one row, each exactly the size of the view, and scrolls by whole view
 * widths to show one of them. The current page index sets the scroll offset, which is applied
 * again on every layout. The swipe logic compares how far the finger moved between down and up
 * with a quarter of the width. A swipe animates the page change and then reports it to the
 * listener, if one is set; setCurrentScreen alone does not notify anyone.
 */
package com.mirivia.anime_tarot;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds its child pages side by side, each as wide as the view, and shows one at a time. A
 * horizontal swipe moves to the next or previous page.
 */
public class HorizontalPagerView extends ViewGroup {

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	private int currentScreen;
	private float downX;
	private OnScreenSwitchListener onScreenSwitchListener;

	public HorizontalPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		onScreenSwitchListener = listener;
	}

	/**
	 * The index is not clamped. Before the first layout getWidth is 0, so the offset set here is
	 * 0, and onLayout later applies currentScreen times the real width.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		currentScreen = screen;
		if (animate)
			ObjectAnimator.ofInt(this, "scrollX", screen * getWidth()).start();
		else
			scrollTo(screen * getWidth(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured at exactly the pager's own size, so every page fills the view.
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width. With a width of 480 the third child
			// sits at 960..1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Scrolls again after each layout, so a size change or an early setCurrentScreen still
		// shows the right page.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			int screen = currentScreen;
			// Integer division: a width of 480 gives a threshold of 120 px. A leftward drag past
			// it moves forward unless on the last page, and a rightward drag moves back unless on
			// the first. Shorter drags keep the page.
			if (dx < -getWidth() / 4 && screen < getChildCount() - 1)
				screen++;
			else if (dx > getWidth() / 4 && screen > 0)
				screen--;
			if (screen != currentScreen) {
				setCurrentScreen(screen, true);
				if (onScreenSwitchListener != null)
					onScreenSwitchListener.onScreenSwitched(screen);
			}
			break;
		}
		// Every event is consumed, including ACTION_DOWN, so the later MOVE and UP events of the
		// same gesture keep arriving here.
		return true;
	}
}
