/*
 * Draws the backdrop behind the room-page gallery: the background, three page dots and the top and
 * bottom bars. The constructor starts MenuBlinkThread, which posts a redraw every 200 ms while
 * GameSettings reports the swipe tip, and the dots stay hidden for that time. onTouchEvent checks,
 * in order, touchDisabled, the tip and a visible dialog, and each of these consumes the event
 * before the bars see it.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.dialog.DialogManager;

public final class MenuView extends View {
	public boolean touchDisabled = false;

	private Context context = null;
	private CachedBitmap background = null;
	private CachedBitmap blackPoint = null;
	private CachedBitmap whitePoint = null;
	private MenuBlinkThread blinkThread = null;

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		TopBar.getInstance().setView(this);
	}

	public MenuView(Context context) {
		super(context);
		this.context = context;
		this.background = new CachedBitmap("mainbg.png", 2);
		this.blackPoint = new CachedBitmap("menu_black_point.png", 2);
		this.whitePoint = new CachedBitmap("menu_white_point.png", 2);

		this.blinkThread = new MenuBlinkThread(this);
		// One thread is started per MenuView instance; its loop ends once isHuadongTip returns
		// false.
		this.blinkThread.start();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		CanvasPainter cp = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(Color.BLACK);
		cp.fillColor(Color.BLACK);

		cp.drawSprite(this.background, 0, 0, paint);
		// This cast needs the context to be a MenuActivity. Position 0, 1 or 2 makes the dot at x
		// 340, 390 or 440 white; any other value draws no dots.
		int pageIndex = ((MenuActivity) this.context).getSelectedPosition();
		if (!GameSettings.getInstance().isHuadongTip()) {
			if (pageIndex == 0) {
				cp.drawSprite(this.whitePoint, 340, 375, paint);
				cp.drawSprite(this.blackPoint, 390, 375, paint);
				cp.drawSprite(this.blackPoint, 440, 375, paint);
			} else if (pageIndex == 1) {
				cp.drawSprite(this.blackPoint, 340, 375, paint);
				cp.drawSprite(this.whitePoint, 390, 375, paint);
				cp.drawSprite(this.blackPoint, 440, 375, paint);
			} else if (pageIndex == 2) {
				cp.drawSprite(this.blackPoint, 340, 375, paint);
				cp.drawSprite(this.blackPoint, 390, 375, paint);
				cp.drawSprite(this.whitePoint, 440, 375, paint);
			}
		}
		TopBar.getInstance().draw(cp, paint, false);
		BottomBar.getInstance().draw(cp, paint);
		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// When set from outside, this swallows all input.
		if (this.touchDisabled) {
			return true;
		}

		// While the tip shows, lifting the finger dismisses it, and every event is consumed
		// without reaching the bars.
		if (GameSettings.getInstance().isHuadongTip()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				GameSettings.getInstance().dismissHuadongTip();
				postInvalidate();
			}
			return true;
		}

		if (DialogManager.getInstance().isVisible()) {
			return true;
		}

		if ((this.context != null)
				&& ((this.context instanceof MenuActivity))) {
			// Any touch that gets this far clears the activity's blocked flag before the bars
			// handle it.
			if (((MenuActivity) this.context).isBlocked()) {
				((MenuActivity) this.context).setBlocked(false);
			}

		}

		TopBar.getInstance().onTouch(event);
		BottomBar.getInstance().onTouch(event);
		return true;
	}
}
