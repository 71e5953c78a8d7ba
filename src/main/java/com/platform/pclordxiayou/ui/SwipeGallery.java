/*
 * Extends Gallery to tell taps from swipes. With interceptTouch on, it records the down event and
 * forwards ACTION_UP to the selected ModeSelectView only if the finger stayed within 10 px, while
 * Gallery still scrolls. With interceptTouch off, every event goes straight to the page and
 * Gallery itself never sees it.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

public final class SwipeGallery extends Gallery {
	public boolean interceptTouch = true;
	private MotionEvent downEvent;
	private int touchState;

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return this.interceptTouch;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!this.interceptTouch) {
			((ModeSelectView) getSelectedView()).handleTouchEvent(event);
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.downEvent = MotionEvent.obtain(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// touchState still holds the value set by the previous event. For example, a down at
			// (100,50) followed by a move to (115,50) sets it to 2, so the lift is not forwarded
			// as a tap.
			if (this.touchState < 2) {
				((ModeSelectView) getSelectedView()).handleTouchEvent(event);
			}
		}
		// a move of more than 10 px from the down point counts as a swipe, not a tap
		if ((Math.abs(event.getX() - this.downEvent.getX()) > 10.0F)
				|| (Math.abs(event.getY() - this.downEvent.getY()) > 10.0F)) {
			this.touchState = 2;
		} else {
			this.touchState = -1;
		}
		return super.onTouchEvent(event);
	}

	public SwipeGallery(Context context) {
		super(context);
	}
}
