/*
 * Shows a match result panel over a GameTable. The caller fills in the numbers with setResult,
 * opens the panel with setOpen(0), and calls updateFade on each frame so the panel fades in after
 * a delay. draw renders the panel from those fields. onTouch ignores input until alpha reaches
 * 255, so the fade must be advanced before the panel can be dismissed. Pressing continue closes
 * the panel and then, depending on GameConfig.currentRoomIndex, either finishes the table or calls
 * setTribute.
 */
package com.platform.pclordxiayou.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.engine.GameTable;

// Match result dialog
public final class MatchResultDialog
{
	private CachedBitmap winImage = null;
	private CachedBitmap loseImage = null;
	private ButtonSprite continueButton = null;
	private GameTable table;
	private int alpha = 0;
	private boolean visible = false;
	private long startTime;

	/**
	 * Rewards for players 0, 1 and 2, shown next to their nicknames; firstReward also decides
	 * whether the win or the lose background is drawn.
	 */
	int firstReward;
	int secondReward;
	int thirdReward;
	private int hits = 3;
	private int misses = 3;
	private boolean won = false;
	private int score = 0;

	public MatchResultDialog(GameTable parent) {
		table = parent;
		winImage = new CachedBitmap("bisai_win_dialog.png", 3);
		loseImage = new CachedBitmap("bisai_lose_dialog.png", 3);

		continueButton = new ButtonSprite("bisai_continue_button_up.png",
			"bisai_continue_button_down.png", "bisai_continue_button_down.png",
			378 - 18, 400 - 60, 3);

		alpha = 0;
		startTime = 0;
		visible = false;
	}

	public void updateFade() {
		// Fade in after a one-second delay
		if (visible) {
			// Nothing changes for the first 1000 ms after setOpen(0). After that, each call adds
			// 50: 0, 50, …, 250, and then 300 is clamped to 255 on the sixth call.
			if (startTime > 0 && (System.currentTimeMillis() - startTime) > 1000) {
				alpha += 50;
				if (alpha > 255) alpha = 255;
			}
			// Clearing startTime stops further steps, and alpha stays at 255 until setOpen with a
			// nonzero type resets it.
			if (alpha == 255) startTime = 0;
		}
	}

	/**
	 * Type 0 opens the panel and starts the delay timer; any other value closes it and resets the
	 * fade, so a later open fades in again.
	 */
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

	public void setResult(int r1, int r2, int r3, int h, int m, int s, boolean w) {
		this.firstReward = r1;
		this.secondReward = r2;
		this.thirdReward = r3;
		this.hits = h;
		this.misses = m;
		this.score = s;
		this.won = w;
	}

	public void draw(CanvasPainter canvas) {
		if (!visible) return;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(alpha);
		// The dim overlay is skipped while alpha is still 0 during the delay, but the sprites
		// below are still drawn with the same paint alpha.
		if (alpha > 0) {
			canvas.fillColor(0xB0000000);
		}

		// Draw win/lose background
		if (firstReward > 0) {
			canvas.drawSprite(winImage, 190 - 18, 150 - 44, paint);
		} else {
			canvas.drawSprite(loseImage, 190 - 18, 150 - 44, paint);
		}

		continueButton.draw(canvas, paint);

		// Draw result text
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(92, 9, 0));
		paint.setFakeBoldText(true);

		// setColor above replaced the alpha with 255, so alpha must be set again here or the text
		// would show before the fade finishes.
		paint.setTextSize(23);paint.setAlpha(alpha);
		canvas.drawScaledText(hits + "", 303 - 18, 277 - 44, paint);

		paint.setTextSize(23);paint.setAlpha(alpha);
		canvas.drawScaledText(misses + "", 306 - 18, 311 - 44, paint);

		paint.setTextSize(23);paint.setAlpha(alpha);
		canvas.drawScaledText(score + "", 306 - 18, 343 - 44, paint);

		paint.setTextSize(23);paint.setAlpha(alpha);
		if(won){
			canvas.drawScaledText("1", 306 - 18, 378 - 44, paint);
		}else{
			canvas.drawScaledText("0", 306 - 18, 378 - 44, paint);
		}
		
		paint.setTextSize(23);paint.setAlpha(alpha);
		// A positive reward gets an explicit plus sign; zero or a negative value prints as it is,
		// for example 0 or -30.
		if (firstReward > 0) {
			canvas.drawScaledText(
					AppInitializer.getPlayer(0).nickname + ":  +" + firstReward, 388 - 18, 278 - 44, paint);
		} else {
			canvas.drawScaledText(AppInitializer.getPlayer(0).nickname + ":  " + firstReward,
					388 - 18, 278 - 44, paint);
		}

		paint.setTextSize(23);paint.setAlpha(alpha);
		if (secondReward > 0) {
			canvas.drawScaledText(
					AppInitializer.getPlayer(1).nickname + ":  +" + secondReward, 388 - 18, 318 - 44, paint);
		} else {
			canvas.drawScaledText(AppInitializer.getPlayer(1).nickname + ":  " + secondReward,
					388 - 18, 318 - 44, paint);
		}

		paint.setTextSize(23);paint.setAlpha(alpha);
		if (thirdReward > 0) {
			canvas.drawScaledText(
					AppInitializer.getPlayer(2).nickname + ":  +" + thirdReward, 388 - 18, 358 - 44, paint);
		} else {
			canvas.drawScaledText(AppInitializer.getPlayer(2).nickname + ":  " + thirdReward,
					388 - 18, 358 - 44, paint);
		}
	}

	public boolean onTouch(MotionEvent the_event) {
		// Touches are swallowed while the panel is hidden or still fading, so continue cannot fire
		// before the panel is fully opaque.
		if (!visible || alpha < 255) return true;

		// The button receives every event so it can track its pressed look; the action itself is
		// decided only on ACTION_UP below.
		continueButton.onTouch(the_event);

		if (the_event.getAction() == MotionEvent.ACTION_UP) {
			int ex = (int)the_event.getX();
			int ey = (int)the_event.getY();

			if (continueButton.contains(ex, ey)) {
				setOpen(1);
				// Room 1 finishes the table, and room 2 calls setTribute with three false flags;
				// any other room only closes the panel.
				if(GameConfig.currentRoomIndex == 1){
					table.finish();
				}else if(GameConfig.currentRoomIndex == 2){
					table.setTribute(new boolean[3]);
				}
			}
		}

		return true;
	}

	public void release() {
		continueButton.reset();
	}
}
