/*
 * Holds one line of white bold text and its horizontal position for a scrolling banner. advance
 * moves the text left by speed on each call, and once it has fully passed x = 0 it jumps back to
 * the right and adds one to the wrap count. draw paints it through CanvasPainter.
 */
package com.platform.pclordxiayou.database;

import android.graphics.Color;
import android.graphics.Paint;

import com.platform.pclordxiayou.data.GameConfig;

public final class ScrollText
{
	private String text = null;
	private float scrollX = 0;
	private float scrollY = 0;
	private float speed = 0;
	private Paint paint = null;
	private float textWidth = 0;
	private int loopCount = 0;

	public ScrollText(String str)
	{
		this.text = str;
		this.scrollX = 0;
		this.scrollY = 24;
		this.speed = 2;

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFakeBoldText(true);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(Color.WHITE);
		this.paint.setTextSize(20);
		// Width is measured once at size 20 before any scaling, and setText does not measure it
		// again.
		this.textWidth = this.paint.measureText(str);
	}

	public final int getLoopCount() { return this.loopCount; }

	public final void draw(CanvasPainter painter)
	{
		// The size is reset on every draw because CanvasPainter.drawTextAt multiplies the paint's
		// size in place.
		this.paint.setTextSize(20);
		painter.drawTextAt(this.text, this.scrollX, this.scrollY, this.paint);
	}

	public final void setText(String str)
	{
		this.text = str;
		this.scrollX = 20;
	}

	public final void advance()
	{
		this.scrollX -= this.speed;
		// For example, text 100 wide moving 2 per call wraps once scrollX drops below -100, and it
		// restarts at 411 times scaleX.
		if (this.scrollX < -this.textWidth)
		{
			this.loopCount++;
			this.scrollX = 411 * GameConfig.scaleX;
		}
	}
}
