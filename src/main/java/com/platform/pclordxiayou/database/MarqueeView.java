/*
 * A TextView that scrolls one line of text with its own thread: every 33 ms the thread requests a
 * redraw and advances the ScrollText, and onDraw paints the background, if set, and then the text
 * through a CanvasPainter. start launches the thread, which ends when stop clears the volatile
 * flag or once the text has wrapped more than maxLoops times.
 */
package com.platform.pclordxiayou.database;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.TextView;

public final class MarqueeView extends TextView implements Runnable
{
	public ScrollText scroller = null;
	volatile boolean running = true;
	private CachedBitmap background = null;
	private int maxLoops = 1000000;
	Thread thread;

	public MarqueeView(Context context, String str)
	{
		super(context);
		this.scroller = new ScrollText(str);
		// Overrides the field default, so the thread stops after the 101st wrap.
		this.maxLoops = 100;
	}

	public final void start()
	{
		this.thread = new Thread(this);
		this.thread.start();
	}

	public final void stop()
	{
		this.running = false;
	}

	@Override protected final void onDraw(Canvas canvas)
	{
		CanvasPainter painter = new CanvasPainter(canvas);
		if (this.background != null)
			painter.drawSprite(this.background, 0, 0, null);
		this.scroller.draw(painter);
	}

	@Override public final boolean onTouchEvent(MotionEvent event)
	{
		// Reports every touch as handled.
		return true;
	}

	@Override public final void run()
	{
		try
		{
			while (this.running)
			{
				// postInvalidate is used because this loop runs off the UI thread.
				this.postInvalidate();
				Thread.sleep(33L);
				this.scroller.advance();
				if (this.scroller.getLoopCount() > this.maxLoops)
					this.running = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
