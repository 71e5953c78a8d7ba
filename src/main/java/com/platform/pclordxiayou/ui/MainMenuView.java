/*
 * Draws the main menu and routes its touches. onDraw paints, in order, the background, four mode
 * cards, the highlight on the pressed card, an optional badge, a button and the top and bottom
 * bars, then any open dialogs, with the loading bar on top. A touch goes only to the first overlay
 * that is showing; with no overlay it goes to card hit-testing and then to the bars. startLoading
 * runs MainViewThread, which raises loadingFrame to 159 and asks for a redraw each step, and
 * onDraw draws the bar while showLoading is set.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.pclordxiayou.dialog.DailySignDialog;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.pclordxiayou.dialog.PurchaseDialogPanel;
import com.platform.smspay.mm.ShopManager;

public final class MainMenuView extends View {

	private Activity activity = null;

	private CachedBitmap modeBackground = null;
	private CachedBitmap mode1Background = null;
	private CachedBitmap mode2Background = null;
	private CachedBitmap mode2NoHuafeiBackground = null;
	private CachedBitmap mode3Background = null;
	private CachedBitmap mode4Background = null;
	private CachedBitmap selectedMain = null;
	private CachedBitmap newTips = null;

	/**
	 * Hit areas for the four cards, built from the same left and top values that onDraw uses to
	 * place the card sprites (35, 221, 408 and 596 at 103). The array index is the selectedIndex
	 * value, and for cards 0 to 2 it is also the room index.
	 */
	private Rect[] buttonRects = new Rect[] {
			RectScaler.scaledRect(35, 103, 211, 352),
			RectScaler.scaledRect(221, 103, 397, 352),
			RectScaler.scaledRect(408, 103, 584, 352),
			RectScaler.scaledRect(596, 103, 772, 352) };

	/**
	 * A value of -1 means no card is highlighted. Only ACTION_DOWN inside a card changes it, to 0
	 * through 3, and nothing in this class resets it.
	 */
	private int selectedIndex = -1;
	public PurchaseDialogPanel tipOverlay = null;
	public boolean enabled = false;

	public boolean showLoading = false;
	private CachedBitmap loading1 = null;
	private CachedBitmap loading2 = null;
	/**
	 * Holds 160 slices, one for each loadingFrame value from 0 to 159. onDraw reads indices 0
	 * through loadingFrame, so loadingFrame must stay below 160.
	 */
	private CachedBitmap[] loadingFrames = new CachedBitmap[160];
	private CachedBitmap loadingFinal = null;

	/**
	 * Left package-visible so that MainViewThread can advance it from its own thread while onDraw
	 * reads it on the UI thread.
	 */
	int loadingFrame = 0;

	private MainViewThread animThread = null;

	private ButtonSprite xianshiButton = null;

	public final void startPayment() {
		ShopManager.getInstance().buy(this.activity, 3);
	}

	/**
	 * Resets progress to zero and starts a new MainViewThread only if there is none or the last
	 * one has finished. A call made while a thread is running just restarts the count on that
	 * thread. It does not set showLoading, so the bar appears only if the caller sets that flag.
	 */
	public final void startLoading() {
		this.loadingFrame = 0;
		if (this.animThread == null) {
			this.animThread = new MainViewThread(this);
			this.animThread.start();
		} else if (!this.animThread.isAlive()) {
			this.animThread = new MainViewThread(this);
			this.animThread.start();
		}
	}

	@Override
	protected final void onAttachedToWindow() {
		// Each attach points the shared TopBar, DialogManager and DailySignDialog singletons at
		// this view.
		super.onAttachedToWindow();
		TopBar.getInstance().setView(this);
		DialogManager.getInstance().setView(this);
		DailySignDialog.getInstance().setView(this);
		DailySignDialog.getInstance().setVisible(true);
		// startPayment runs only if the sign dialog reports itself hidden right after
		// setVisible(true).
		if (DailySignDialog.getInstance().isVisible())
			return;
		startPayment();
	}

	public MainMenuView(Activity activity) {
		super(activity);
		this.activity = activity;
		this.modeBackground = new CachedBitmap("mainbg.png", 1);
		this.mode1Background = new CachedBitmap("mainbg_mode1.png", 1);
		this.mode2Background = new CachedBitmap("mainbg_mode2.png", 1);
		this.mode2NoHuafeiBackground = new CachedBitmap("mainbg_mode2_nohuafei.png", 1);
		this.mode3Background = new CachedBitmap("mainbg_mode3.png", 1);
		this.mode4Background = new CachedBitmap("mainbg_mode4.png", 1);
		this.selectedMain = new CachedBitmap("selected_main.png", 1);
		this.newTips = new CachedBitmap("new_tips.png", 1);
		this.loading1 = new CachedBitmap("bisai_loading_1.png", 1);
		this.loading2 = new CachedBitmap("bisai_loading_2.png", 1);
		// Every slice loads the same image; the slices differ only in the x position onDraw gives
		// them.
		for (int i = 0; i <= 159; i++) {
				this.loadingFrames[i] = new CachedBitmap("bisai_loading_3.jpg", 1);
		}
		this.loadingFinal = new CachedBitmap("bisai_loading_4.png", 1);
		this.tipOverlay = new PurchaseDialogPanel(activity, this);
		this.xianshiButton = new ButtonSprite("xianshi_button.png",
				"xianshi_button.png", "xianshi_button.png", 3, 346, 1);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		CanvasPainter painter = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		painter.fillColor(Color.BLACK);
		painter.drawSprite(this.modeBackground, 0, 0, paint);
		painter.drawSprite(this.mode1Background, 35, 103, paint);
		// A loginFlag that trims to "false" or to an empty string selects the alternate
		// second-card image. Any other value uses mode2Background.
		if ((GameConfig.loginFlag.trim().equals("false"))
				|| (GameConfig.loginFlag.trim().equals(""))) {
			painter.drawSprite(this.mode2NoHuafeiBackground, 221, 103, paint);
		} else {
			painter.drawSprite(this.mode2Background, 221, 103, paint);
		}
		painter.drawSprite(this.mode3Background, 408, 103, paint);
		painter.drawSprite(this.mode4Background, 596, 103, paint);
		// Each highlight sits about 10 px right of its card's left edge and 29 px below its top,
		// for example card 1 at 221,103 gets its highlight at 231,132.
		if (this.selectedIndex == 0) {
			painter.drawSprite(this.selectedMain, 44, 132, paint);
		} else if (this.selectedIndex == 1) {
			painter.drawSprite(this.selectedMain, 231, 132, paint);
		} else if (this.selectedIndex == 2) {
			painter.drawSprite(this.selectedMain, 418, 132, paint);
		} else if (this.selectedIndex == 3) {
			painter.drawSprite(this.selectedMain, 606, 132, paint);
		}
		if (GameSettings.getInstance().isHuodong()) {
			painter.drawSprite(this.newTips, 705, 124, paint);
		}
		this.xianshiButton.draw(painter, paint);
		paint.setAlpha(255);
		TopBar.getInstance().draw(painter, paint, true);
		BottomBar.getInstance().draw(painter, paint);
		// These overlays are drawn after the bars, so the purchase panel covers the dialogs and
		// the loading bar covers everything.
		if (DialogManager.getInstance().isVisible()) {
			DialogManager.getInstance().draw(painter);
		}
		if (DailySignDialog.getInstance().isVisible()) {
			DailySignDialog.getInstance().draw(painter);
		}
		if (this.tipOverlay.isShowing()) {
			this.tipOverlay.draw(painter);
		}
		if (this.showLoading) {
			paint.setAlpha(255);
			painter.drawSprite(this.loading1, 275, 185, paint);
			painter.drawSprite(this.loading2, 296, 241, paint);
			// Slice i is drawn at x = 311 + i, so the bar grows one pixel per frame. At
			// loadingFrame 159 it spans 311 to 470, and the end cap is drawn at 470.
			for (int i = 0; i <= this.loadingFrame; i++) {
				painter.drawSprite(this.loadingFrames[i], i * 1 + 311, 241,
						paint);
			}
			if (this.loadingFrame == 159) {
				painter.drawSprite(this.loadingFinal, 470, 241, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (this.showLoading)
			return true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only the first showing overlay gets the event, checked in the order purchase panel, sign
		// dialog, dialog manager; the cards and bars then see nothing.
		if (this.tipOverlay.isShowing()) {
			this.tipOverlay.handleTouch(event);
		} else if (DailySignDialog.getInstance().isVisible()) {
			DailySignDialog.getInstance().onTouch(event);
		} else if (DialogManager.getInstance().isVisible()) {
			DialogManager.getInstance().handleTouch(event);
		} else {
			// ACTION_DOWN only highlights a card and never launches anything.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (this.buttonRects[0].contains(x, y)) {
					this.selectedIndex = 0;
					postInvalidate();
				} else if (this.buttonRects[1].contains(x, y)) {
					this.selectedIndex = 1;
					postInvalidate();
				} else if (this.buttonRects[2].contains(x, y)) {
					this.selectedIndex = 2;
					postInvalidate();
				} else if (this.buttonRects[3].contains(x, y)) {
					this.selectedIndex = 3;
					postInvalidate();
				}
			}
			// On ACTION_UP the launch happens only if the finger lifts inside a card,
			// which need not be the card that was pressed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Cards 0 to 2 store their room index and clear selectedSeat before openMenu, so
				// the next screen starts with no seat chosen.
				if (this.buttonRects[0].contains(x, y)) {
					GameConfig.currentRoomIndex = 0;
					GameConfig.selectedSeat = -1;
					((MainActivity) this.activity).openMenu();
					return true;
				}
				if (this.buttonRects[1].contains(x, y)) {
					GameConfig.currentRoomIndex = 1;
					GameConfig.selectedSeat = -1;

					((MainActivity) this.activity).openMenu();

					return true;
				}
				if (this.buttonRects[2].contains(x, y)) {
					GameConfig.currentRoomIndex = 2;
					GameConfig.selectedSeat = -1;
					((MainActivity) this.activity).openMenu();
					return true;
				}
				if (this.buttonRects[3].contains(x, y)) {
					// This call pairs with isHuodong, which decides whether onDraw shows the
					// newTips badge.
					GameSettings.getInstance().dismissHuodong();
					((MainActivity) this.activity).showItems();
					return true;
				}
				// The button is tested only after all four cards miss.
				if (this.xianshiButton.contains(x, y)) {
					ShopManager.getInstance().buy(this.activity, 7);
					return true;
				}
			}
			// The bars get every event that no card or button handled, including all DOWN and MOVE
			// events.
			TopBar.getInstance().onTouch(event);
			BottomBar.getInstance().onTouch(event);
		}
		return true;
	}
}
