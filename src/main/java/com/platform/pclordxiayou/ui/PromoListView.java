/*
 * Draws a full-screen activities page with background, top bar, translucent panel, title and back
 * button, and turns a release on the back button into navigation within the hosting activity.
 * Touches keep the button's pressed state current and redraw only the button's scaled rectangle.
 * Leaving the window clears CachedBitmap's huodong cache.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;

/**
 * Full-screen page with a title and a back button. Back returns to the main view of whichever host
 * activity owns it.
 */
public final class PromoListView extends View {
	private Context context = null;

	private CachedBitmap mainBg = null;
	private CachedBitmap topBg = null;
	private CachedBitmap transparentBg = null;

	private ButtonSprite backButton = null;

	public PromoListView(Context c) {
		super(c);

		this.context = c;

		this.mainBg = new CachedBitmap("mainbg.png",
				1);
		this.topBg = new CachedBitmap("duihuan_top_bg.png",
				1);
		this.transparentBg = new CachedBitmap("duihuan_touming_bg.png",
				1);

		this.backButton = new ButtonSprite(
				"duihuan_button_back_normal.png",
				"duihuan_button_back_down.png",
				"duihuan_button_back_down.png", 32,
				12, 1);
	}

	/**
	 * Lets the host put the back button through reset() before showing this view again.
	 */
	public final void resetBackButton() {
		backButton.reset();
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Runs after the parent's detach handling, so the cache is cleared once the view is off
		// the window.
		CachedBitmap.clearHuodongCache(true);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		CanvasPainter p = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		p.drawSprite(this.mainBg, 0, 0, null);
		p.drawSprite(this.topBg, 0, 0, null);

		p.drawSprite(this.transparentBg, 22, 98, null);
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(30f);
		p.drawScaledText("活动", 355, 45, paint);

		backButton.draw(p, null);

		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();

		// As on the level screen, any release is passed to the button, so it gets its release even
		// when the finger lifts outside it.
		if (backButton.contains(x, y) || me.getAction() == MotionEvent.ACTION_UP) {
			backButton.onTouch(me);
			// Only the button's area is invalidated, from its scaled corner across getWidth2 and
			// getHeight2, so the page is not fully redrawn on each touch.
			this.postInvalidate(backButton.getScaledX(),
					backButton.getScaledY(), backButton.getScaledX()
							+ backButton.getWidth2(), backButton.getScaledY()
							+ backButton.getHeight2());
		}

		// Navigation needs a release inside the button and a MainActivity or MenuActivity context.
		// Any other context does nothing.
		if (me.getAction() == MotionEvent.ACTION_UP) {
			if (backButton.contains(x, y) && this.context != null) {
				// MainActivity goes back to its main view and MenuActivity to its previous screen.
				if (this.context instanceof MainActivity) {
					((MainActivity) this.context).showMainView();
				} else if (this.context instanceof MenuActivity) {
					((MenuActivity) this.context).backToPrevious();
				}
			}
		}

		// Always consumes the event, so release events keep arriving after a press.
		return true;
	}

}
