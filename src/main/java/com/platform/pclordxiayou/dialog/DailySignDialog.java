/*
 * Shows a single shared daily sign-in panel for a seven-day cycle. init loads the bitmaps and
 * buttons and advances a day index that is stored in GameSettings, so each init call moves the
 * cycle one step and saves it. draw paints the panel with a stamp over the current day, and
 * onTouch handles the close area and the confirm button. init must run before draw or onTouch,
 * because they use the activity and sprites it sets, and setView must run before a tap is handled,
 * because onTouch redraws that view.
 */
package com.platform.pclordxiayou.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.data.SoundManager;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.smspay.mm.ShopManager;

public final class DailySignDialog
{
	/**
	 * Created eagerly when the class loads; nothing in this class sets it back to null.
	 */
	private static DailySignDialog instance = new DailySignDialog();

	public static DailySignDialog getInstance()
	{
		if (instance == null)
		{
			instance = new DailySignDialog();
		}
		return instance;
	}

	private MainActivity activity = null;
	private View view = null;

	private CachedBitmap background = null;
	private ButtonSprite closeButton = null;
	private ButtonSprite confirmButton = null;
	private CachedBitmap signImage = null;

	private static int iconY = 120;
	
	/**
	 * X position of the stamp for each day, indexed by todayIndex; every stamp is drawn at the
	 * same iconY.
	 */
	private static int[] iconXs =
	{ 123, 183, 248, 313, 378, 443, 508 };

	/**
	 * Gold granted on confirm, indexed by day; only index 0 is paid from this table, and other
	 * days call ShopManager.buy instead.
	 */
	private static int[] rewards =
	{ 200, 0, 0, 0, 0, 0, 0 };

	private Rect closeRect = RectScaler.scaledRect(626, 70, 684, 128);

	private boolean visible = false;

	private int todayIndex = 0;
	
	private boolean everShown = false;

	private DailySignDialog()
	{
		everShown = false;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	public void init(MainActivity activity)
	{
		this.activity = activity;
		visible = false;

		background = new CachedBitmap("daily_dialog_bg.png",
				1);
		closeButton = new ButtonSprite("dialog_button_close_normal.png",
				"dialog_button_close_down.png", "dialog_button_close_down.png",
				626, 80, 1);
		confirmButton = new ButtonSprite("daily_dialog_get_button_normal.png",
				"daily_dialog_get_button_down.png",
				"daily_dialog_get_button_down.png", 300, 280,
				1);
		
		signImage = new CachedBitmap("daily_dialog_getsign.png", 1);
		// Advance to the next day of the seven-day cycle
		todayIndex  = GameSettings.getInstance().getStartNum()+1;
		// Wraps 6+1 to 0, so day 0 (stamp at x 123, reward 200) follows day 6; the wrapped value
		// is saved so the next init continues from it.
		todayIndex%=7;
		GameSettings.getInstance().setStartNum(todayIndex);
	}

	public void draw(CanvasPainter canvas)
	{
		if (visible)
		{
			Paint paint = new Paint();
			paint.setColor(Color.rgb(51, 7, 4));
			canvas.fillColor(0xB0000000);
			canvas.drawSprite(background, 130, 90, paint);
			canvas.drawSprite(signImage, iconXs[todayIndex], iconY, paint);
			closeButton.draw(canvas, paint);
			confirmButton.draw(canvas, paint);
		}
	}

	// The dialog can be shown only once; hiding is always allowed
	public void setVisible(Boolean visible)
	{
		// everShown is set by the first true value and never cleared, not even by init, so the
		// singleton ignores every later request to show.
		if (!everShown || !visible)
		{
			this.visible = visible;
			if (!everShown && this.visible)
			{
				everShown = true;
			}
		}
	}

	public boolean onTouch(MotionEvent the_event)
	{
		if (visible)
		{
			if (the_event.getAction() == MotionEvent.ACTION_UP)
			{
				int ex = (int) the_event.getX();
				int ey = (int) the_event.getY();
				// The close hit-test uses the pre-scaled closeRect rather than closeButton's
				// bounds; closing also calls startPayment on the activity's game view.
				if (closeRect.contains(ex, ey))
				{
					setVisible(false);
					activity.gameView.startPayment();
				} else
				{
					// Taps outside both targets are consumed without hiding the panel or
					// redrawing.
					if (!confirmButton.contains(ex, ey))
					{
						return true;
					}
					SoundManager.getInstance().playSound("xiqing");
					setVisible(false);
					// Day 0 adds rewards[0] (200) to player 0's stored gold and shows a toast with
					// the amount; any other day calls ShopManager.buy with item 3 and grants no
					// gold here.
					if(todayIndex == 0){
						LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0)+rewards[todayIndex], 0, 2);
						Toast.makeText(activity, "恭喜你成功领取"+rewards[todayIndex] + "游戏币", Toast.LENGTH_LONG).show();
					}else{
						ShopManager.getInstance().buy(activity, 3);
					}
				}
				// Redraws so the hidden panel disappears from the screen; view must already be set
				// through setView.
				view.postInvalidate();
			}
		}
		// Every event is reported as handled, whether the panel is visible or not.
		return true;
	}

	public boolean isVisible()
	{
		return visible;
	}
}
