/*
 * Shows a bare end-of-round overlay with back and next buttons and dashes in the score and total
 * slots. setShown(0) starts the fade, and updateFade steps alpha each frame with no start delay.
 * draw and handleTouch do nothing until the panel is shown, and touches also wait for full
 * opacity. Back posts message 1003 to ActivityMessageHandler; Next unpauses the table and hides
 * the panel.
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

public final class SimpleResultPanel {
	private GameTable table;
	private CachedBitmap endImage = null;
	private ButtonSprite backButton = null;
	private ButtonSprite nextButton = null;
	private long fadeStartTime;
	private int fadeAlpha = 0;
	boolean shown = false;

	public SimpleResultPanel(GameTable table) {
		this.table = table;
		this.fadeAlpha = 0;
		this.fadeStartTime = 0;
		this.shown = false;
		this.endImage = new CachedBitmap("end.png", 3);
		this.backButton = new ButtonSprite("back_up.png", "back_down.png", "back_down.png", 561, 326, 3);
		this.nextButton = new ButtonSprite("next_up.png", "next_down.png", "next_down.png", 642, 326, 3);
	}

	public final void updateFade() {
		if (!shown) {
			return;
		}
		// Any elapsed millisecond counts, so alpha steps by 50 per call right away: 50, 100, 150,
		// 200, 250, 255.
		if (fadeStartTime > 0 && (System.currentTimeMillis() - fadeStartTime) > 0) {
			fadeAlpha += 50;
			if (fadeAlpha > 255)
				fadeAlpha = 255;
		}
		if (fadeAlpha == 255)
			fadeStartTime = 0;
	}

	/** 0 shows the panel and starts the fade-in; any other value hides it. */
	public final void setShown(int shown) {
		if (shown == 0) {
			this.shown = true;
			this.fadeStartTime = System.currentTimeMillis();
		} else {
			// Hiding resets alpha, so the next show fades in again and blocks touches until the
			// fade is done.
			this.shown = false;
			this.fadeStartTime = 0;
			this.fadeAlpha = 0;
		}
	}

	public final void draw(CanvasPainter canvas) {
		if (!shown) {
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0x33, 7, 4));
		paint.setAlpha(fadeAlpha);
		// The backdrop appears once fadeAlpha is above zero, at a fixed strength.
		if (fadeAlpha > 0) {
			canvas.fillColor(0xB0000000);
		}
		
		canvas.drawSprite(endImage, 101, 170, paint);
		backButton.draw(canvas, paint);
		nextButton.draw(canvas, paint);
		
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFakeBoldText(true);
		paint.setTextSize(22);
		canvas.drawScaledText("本局得分:", 264, 265, paint);
		paint.setTextSize(22);
		canvas.drawScaledText("总  成  绩:", 264, 310, paint);
		paint.setTextSize(22);
		// Dashes are drawn in the score and total slots; no figures are shown.
		canvas.drawScaledText("---", 369, 266, paint);
		paint.setTextSize(22);
		canvas.drawScaledText("---", 369, 310, paint);
	}

	public final boolean handleTouch(MotionEvent event) {
		if (!shown) {
			return true;
		}
		// Touches during the fade are swallowed.
		if (fadeAlpha < 255) {
			return true;
		}
		backButton.onTouch(event);
		nextButton.onTouch(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (backButton.contains(x, y)) {
				// Back posts message 1003 rather than acting directly.
				ActivityMessageHandler.getInstance().sendEmptyMessage(1003);
			} else {
				if (nextButton.contains(x, y)) {
					// Clearing paused lets the table continue. Unlike RoundResultPanel, no new
					// round is started here.
					table.paused = false;
					setShown(1);
				}
			}
		}

		return true;
	}
	
	/**
	 * Resets both buttons.
	 */
	public final void releaseButtons() {
		backButton.reset(); nextButton.reset();
	}
}
