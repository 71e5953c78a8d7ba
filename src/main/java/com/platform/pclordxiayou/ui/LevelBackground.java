/*
 * Draws the static backdrop of the level screen and handles only its back button; the level grid
 * laid over it takes its own touches. The button is updated and the view redrawn for every event
 * inside it and for any release, and a release inside it finishes the hosting activity.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;

/**
 * Backdrop of the level screen: title and a back button that finishes the hosting activity. The
 * level list itself is a grid laid over it.
 */
public final class LevelBackground extends View {
	private Context context = null;

	private CachedBitmap mainBg = null;
	private CachedBitmap topBg = null;
	private CachedBitmap transparentBg = null;

	private ButtonSprite backButton = null;

	public LevelBackground(Context c) {
		super(c);

		this.context = c;

		this.mainBg = new CachedBitmap("mainbg.png", 1);
		this.topBg = new CachedBitmap("duihuan_top_bg.png", 1);
		this.transparentBg = new CachedBitmap("duihuan_touming_bg.png", 1);

		this.backButton = new ButtonSprite(
				"duihuan_button_back_normal.png",
				"duihuan_button_back_down.png",
				"duihuan_button_back_down.png", 32,
				12, 1);
	}

	public static void release() {
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		CanvasPainter p = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		// Layers are drawn back to front: full background, top bar, then the translucent panel at
		// design offset 22, 98.
		p.drawSprite(this.mainBg, 0, 0, null);
		p.drawSprite(this.topBg, 0, 0, null);
		p.drawSprite(this.transparentBg, 22, 98, null);

		paint.setTextSize(30f);
		p.drawScaledText("等级", 370, 45, paint);

		backButton.draw(p, null);

		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();

		// Any release is passed to the button as well, so it gets its release even when the finger
		// lifts outside it.
		if (backButton.contains(x, y) || me.getAction() == MotionEvent.ACTION_UP) {
			backButton.onTouch(me);
			this.postInvalidate();
		}
		// Finishing needs both the release inside the button and an Activity context; in any other
		// context the tap only redraws.
		if (me.getAction() == MotionEvent.ACTION_UP && backButton.contains(x, y)
				&& this.context instanceof Activity) {
			((Activity) this.context).finish();
		}
		// Every event is consumed, so the view keeps receiving the moves and release that follow a
		// press.
		return true;
	}
}
