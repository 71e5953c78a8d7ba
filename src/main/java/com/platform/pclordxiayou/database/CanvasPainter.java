/*
 * Wraps an Android Canvas and converts game coordinates to screen pixels, multiplying each x by
 * GameConfig.scaleX and each y by GameConfig.scaleY before drawing. The canvas lives in one
 * mutable field, so it must be supplied through the constructor or setCanvas before any draw
 * method is called.
 */
package com.platform.pclordxiayou.database;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.platform.pclordxiayou.data.GameConfig;

public final class CanvasPainter
{
	private Canvas canvas = null;
	public CanvasPainter() {}
	public CanvasPainter(Canvas canv) { canvas = canv; }

	public final Canvas getCanvas() { return canvas; }
	public final void setCanvas(Canvas canv) { canvas = canv; }

	public final void fillColor(int color)
	{
		canvas.drawColor(color);
	}

	public final void clipRect(int w, int h)
	{
		canvas.clipRect(0, 0, w, h);
	}

	/**
	 * Only the position is scaled and the bitmap keeps its own size; e.g. x = 100 with scaleX 1.5
	 * draws at pixel 150.
	 */
	public final void drawBitmap(Bitmap bmp, float x, float y, Paint paint)
	{
		canvas.drawBitmap(bmp, x * GameConfig.scaleX, y * GameConfig.scaleY,
				paint);
	}

	public final void drawSprite(CachedBitmap sprite,
			int x, int y, Paint paint)
	{
		Bitmap bmp = sprite.getBitmap();
		canvas.drawBitmap(bmp, x * GameConfig.scaleX, y * GameConfig.scaleY,
				paint);
	}

	/**
	 * Creates a new filtered bitmap transformed by matrix on every call, then draws it at handlerX
	 * scaled horizontally and a fixed game y of 40.
	 */
	public final void drawRotatedSprite(CachedBitmap sprite,
			Matrix matrix, int handlerX, Paint paint)
	{
		Bitmap bmp = sprite.getBitmap();
		Bitmap rotatedBmp = Bitmap.createBitmap(bmp,
				0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		canvas.drawBitmap(rotatedBmp, handlerX * GameConfig.scaleX,
				40 * GameConfig.scaleY, paint);
	}

	public final void drawTextAt(String text, float x, float y, Paint paint)
	{
		// Multiplies the paint's current text size in place, so calls that reuse one Paint
		// compound the factor unless the size is reset first, as ScrollText.draw does.
		paint.setTextSize(paint.getTextSize() * GameConfig.scaleX);
		canvas.drawText(text, x * GameConfig.scaleX, y * GameConfig.scaleY, paint);
	}

	public final void drawScaledText(String str, int x, int y, Paint paint)
	{
		paint.setTextSize(paint.getTextSize() * GameConfig.scaleX);
		canvas.drawText(str, x * GameConfig.scaleX, y * GameConfig.scaleY, paint);
	}
}
