/*
 * Shows a pause panel over a GameTable with back and continue buttons. setOpen(0) opens the panel,
 * and each later updateFade call raises alpha by 50 once any time has passed. Touches are ignored
 * until alpha reaches 255. Continue clears table.paused and closes the panel, while back posts
 * message 1003 to ActivityMessageHandler and leaves the panel's own state unchanged.
 */
package com.platform.pclordxiayou.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.platform.pclordxiayou.activity.ActivityMessageHandler;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.engine.GameTable;

// Pause/resume dialog
public final class PauseDialog
{
	private GameTable table = null;
	private CachedBitmap pauseImage = null;
	private ButtonSprite backButton = null;
	private ButtonSprite continueButton = null;
	boolean visible = false;
	private int alpha = 0;
	private long startTime;

	public PauseDialog(GameTable parent) {
		table = parent;
		alpha = 0;
		startTime = 0;
		visible = false;

		pauseImage = new CachedBitmap("bisai_pause_dialog.png", 3);

		backButton = new ButtonSprite("bisai_back_button_up.png",
			"bisai_back_button_down.png", "bisai_back_button_down.png",
			412 - 2, 276 - 18, 3);
		continueButton = new ButtonSprite("bisai_continue_button_up.png",
			"bisai_continue_button_down.png", "bisai_continue_button_down.png",
			284 - 2, 276 - 18, 3);
	}

	public void updateFade() {
		if (visible) {
			// Unlike the result panel, there is no real delay here: any elapsed millisecond starts
			// the fade, which reaches 255 after six calls (the sixth step, 300, is clamped).
			if (startTime > 0 && (System.currentTimeMillis() - startTime) > 0) {
				alpha += 50;
				if (alpha > 255) alpha = 255;
			}
			if (alpha == 255) startTime = 0;
		}
	}

	public void setOpen(int type) {
		if (type == 0) {
			visible = true;
			startTime = System.currentTimeMillis();
		} else {
			visible = false;
			startTime = 0;
			alpha = 0;
		}
	}

	public void draw(CanvasPainter canvas) {
		if (!visible) return;

		Paint paint = new Paint();
		paint.setColor(Color.rgb(51, 7, 4));
		paint.setAlpha(alpha);
		if (alpha > 0) {
			canvas.fillColor(0xB0000000);
		}

		canvas.drawSprite(pauseImage, 252, 158 - 18, paint);
		backButton.draw(canvas, paint);
		continueButton.draw(canvas, paint);
	}

	public boolean onTouch(MotionEvent the_event) {
		// Both buttons get the event only after the fade has finished, so neither one can be
		// pressed while the panel is fading in.
		if (!visible || alpha < 255) return true;

		backButton.onTouch(the_event);
		continueButton.onTouch(the_event);

		if (the_event.getAction() == MotionEvent.ACTION_UP) {
			int ex = (int)the_event.getX();
			int ey = (int)the_event.getY();
			//放弃
			if (backButton.contains(ex, ey)) {
				// Back only posts message 1003; the panel stays open and table.paused is not
				// changed here.
				ActivityMessageHandler.getInstance().sendEmptyMessage(1003);
			}
			//继续
			else if (continueButton.contains(ex, ey)) {
				// The table is unpaused before the panel closes; closing resets alpha, so a later
				// setOpen(0) fades in again.
				table.paused = false;
				setOpen(1);
			}
		}

		return true;
	}

	/**
	 * Clears the pressed state of both buttons.
	 */
	public void release() {
		backButton.reset();
		continueButton.reset();
	}
}
