/*
 * Holds a sequence of frames loaded as CachedBitmap from names baseName_1.type upward, and returns
 * one picked either from the wall clock or by index. The second constructor fixes the count at
 * nine and records a start position, which reset restores along with the playing flag. frameX,
 * frameY and playing are only read and changed through the accessors and never affect which frame
 * is returned.
 */
package com.platform.pclordxiayou.database;

import android.graphics.Bitmap;

public final class FrameAnimation
{
	private CachedBitmap[] frames = null;
	private int frameCount = 0;
	private int initialFrameX = 0;
	private int initialFrameY = 0;
	private int frameX = 0;
	private int frameY = 0;
	private boolean playing = true;

	public FrameAnimation(String baseName, String type, int numFrames)
	{
		this.frameCount = numFrames;
		// A count of zero or less leaves frames null, and getFrameAt then returns null because no
		// index passes its range check.
		if (this.frameCount > 0)
		{
			this.frames = new CachedBitmap[this.frameCount];
			for (int i = 0; i <= this.frameCount - 1; i++)
				this.frames[i] = new CachedBitmap(
						baseName + "_" + (i + 1) + "." + type,
						3);
		}
	}

	public FrameAnimation(String baseName, String type, int startX, int startY)
	{
		this.frameCount = 9;
		this.initialFrameX = startX;
		this.initialFrameY = startY;
		this.frameX = initialFrameX;
		this.frameY = initialFrameY;

		if (this.frameCount > 0)
		{
			this.frames = new CachedBitmap[this.frameCount];
			for (int i = 0; i <= this.frameCount - 1; i++)
				this.frames[i] = new CachedBitmap(
						baseName + "_" + (i + 1) + "." + type,
						3);
		}
	}

	public final int getFrameX() { return this.frameX; }
	public final void setFrameY(int val) { this.frameY = val; }
	public final boolean isPlaying() { return this.playing; }
	public final void stop() { this.playing = false; }
	public final int getFrameY() { return this.frameY; }

	public final void reset()
	{
		this.frameX = this.initialFrameX;
		this.frameY = this.initialFrameY;
		this.playing = true;
	}

	public final Bitmap getFrameByTime(int interval)
	{
		// Index is elapsed milliseconds divided by interval, modulo the count; e.g. interval 100
		// with 9 frames at 12345 ms gives 123 % 9 = 6. A negative interval yields a negative index
		// and so null.
		int idx = (int) (System.currentTimeMillis() / interval % this.frameCount);
		if (idx >= 0 && idx <= this.frameCount - 1)
		{
			return this.frames[idx].getBitmap();
		}

		return null;
	}

	public final Bitmap getFrameAt(int idx)
	{
		if (idx >= 0 && idx <= this.frameCount - 1)
		{
			return this.frames[idx].getBitmap();
		}
		return null;
	}
}
