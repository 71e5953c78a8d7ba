/*
 * Draws and handles touches for one page of a menu screen, picked by the mode given at
 * construction: a row of four levels with lock and unlock buttons (mode 0), six match-room tiles
 * (mode 1) or six lobby tiles (mode 2). The constructor loads every sprite once, and onDraw paints
 * the chosen page followed by shared overlays in a fixed order: the swipe tip, the blocked mode
 * picker and the DialogManager dialog. handleTouchEvent checks those same overlays first, then
 * passes taps on the page to the owning MenuActivity by index. startLoading resets
 * loadingProgress, which onDraw turns into a bar while the activity's menuView has touchDisabled
 * set.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.dialog.DialogManager;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.FrameAnimation;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.data.GameConfig;

public final class ModeSelectView extends View {
	/**
	 * Page selector read by both onDraw and handleTouchEvent; a value other than 0, 1 or 2 draws
	 * and handles only the shared overlays.
	 */
	private int mode = 0;
	/**
	 * Cast to MenuActivity without a check in the page branches of both onDraw and
	 * handleTouchEvent, so any other Context throws ClassCastException there.
	 */
	private Context context = null;
	
	private ButtonSprite chujiOn = null;
	private ButtonSprite zhongjiOff = null;
	private ButtonSprite zhongjiOn = null;
	private ButtonSprite gaojiOff = null;
	private ButtonSprite gaojiOn = null;
	private ButtonSprite fengkuangOff = null;
	private ButtonSprite fengkuangOn = null;
	private CachedBitmap chujiTxt = null;
	private CachedBitmap zhongjiTxt = null;
	private CachedBitmap gaojiTxt = null;
	private CachedBitmap fengkuangTxt = null;
	private CachedBitmap lockIcon = null;
	private CachedBitmap menu10Txt = null;
	private CachedBitmap menu100Txt = null;
	private CachedBitmap menu500Txt = null;
	private CachedBitmap menu1000Txt = null;
	
	/**
	 * Both grids use row-major order, two columns by three rows, so tile index = row * 2 + column,
	 * and that index is the one passed to onMenuItemClick.
	 */
	private ButtonSprite[] bisaiTiles = new ButtonSprite[6];
	private ButtonSprite[] lobbyTiles = new ButtonSprite[6];

	private CachedBitmap bisaiModeBgHot = null; 
	
	/**
	 * Drawn only while the swipe tip is showing, with one frame taken from each by
	 * getFrameByTime(200).
	 */
	private FrameAnimation leftArrow = null;
	private FrameAnimation rightArrow = null;
	private CachedBitmap huadongBg = null;
	
	private CachedBitmap moshiBg = null;
	private CachedBitmap modeSelected = null;
	/**
	 * The three rows of the mode picker overlay; their positions double as hit areas and as the
	 * rows where the highlight is drawn.
	 */
	private ButtonSprite [] modeButtons = new ButtonSprite[3];
	/**
	 * Set to -1 here and not changed anywhere in this class.
	 */
	private int hoverIndex = -1;
	
	private CachedBitmap loadingTxt1 = null;
	private CachedBitmap loadingTxt2 = null;
	/**
	 * All 160 slots hold the same image; onDraw draws slots 0 to loadingProgress one pixel apart,
	 * so they form a growing bar.
	 */
	private CachedBitmap[] loadingFrames = new CachedBitmap[160];
	private CachedBitmap loadingTxt4 = null;
	/**
	 * Must stay within 0 to 159, because onDraw indexes loadingFrames up to this value and shows
	 * loadingTxt4 only at exactly 159.
	 */
	int loadingProgress = 0;
	/**
	 * Kept so startLoading can see whether an earlier thread is still running before it starts
	 * another.
	 */
	private PageViewThread animThread = null;
	/**
	 * Filled once with random numbers in the constructor; A is shown on the match tiles and B on
	 * the lobby tiles, each in the same index order as its tile grid.
	 */
	private int [] onlineCountsA = new int[6];
	private int [] onlineCountsB = new int[6];
	
	/**
	 * One per lockable level, placed under the second, third and fourth level tiles; drawn and
	 * hit-tested only while GameSettings reports that level as locked.
	 */
	ButtonSprite [] unlockButtons = new ButtonSprite[3];
	
	public ModeSelectView(Context context, int mode) {
		super(context);
		
		this.context = context;
		
		// The first level has only an "on" sprite since it is never drawn locked; the other three
		// have off and on sprites at the same x (246, 420, 595), and onDraw picks between them.
		chujiOn = new ButtonSprite("chuji_on.png",
				"chuji_on.png", "chuji_on.png", 71, 50, 2);
		zhongjiOff = new ButtonSprite("zhongji_off.png",
				"zhongji_off.png", "zhongji_off.png", 246, 50, 2);
		zhongjiOn = new ButtonSprite("zhongji_on.png",
				"zhongji_on.png", "zhongji_on.png", 246, 50, 2);
		gaojiOff = new ButtonSprite("gaoji_off.png",
				"gaoji_off.png", "gaoji_off.png", 420, 50, 2);
		gaojiOn = new ButtonSprite("gaoji_on.png",
				"gaoji_on.png", "gaoji_on.png", 420, 50, 2);
		fengkuangOff = new ButtonSprite("fengkuang_off.png",
				"fengkuang_off.png", "fengkuang_off.png", 595, 50, 2);
		fengkuangOn = new ButtonSprite("fengkuang_on.png",
				"fengkuang_on.png", "fengkuang_on.png", 595, 50, 2);
		// Level captions, drawn upright when unlocked or through the rotation matrix in onDraw
		// when locked.
		chujiTxt = new CachedBitmap("chujitxt.png", 2);
		zhongjiTxt = new CachedBitmap("zhongjitxt.png", 2);
		gaojiTxt = new CachedBitmap("gaojitxt.png", 2);
		fengkuangTxt = new CachedBitmap("fengkuangtxt.png", 2);
		lockIcon = new CachedBitmap("lock.png", 2);
		menu10Txt = new CachedBitmap("menu_10_txt.png", 2);
		menu100Txt = new CachedBitmap("menu_100_txt.png", 2);
		menu500Txt = new CachedBitmap("menu_500_txt.png", 2);
		menu1000Txt = new CachedBitmap("menu_1000_txt.png", 2);
		
		// huafeiFlag must not be null here, since trim() is called on it. "false" or a blank
		// value gives all six tiles the same background; any other value gives tiles 3 to 5 their
		// own images.
		if (GameConfig.huafeiFlag.trim().equals("false") || GameConfig.huafeiFlag.trim().equals("")) {
			// The tiles sit at x 27 or 403 and y 20, 110 or 200, so index 3, for example, is the
			// second row's right-hand tile.
			bisaiTiles[0] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 27, 20, 2);
			bisaiTiles[1] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 403, 20, 2);
			bisaiTiles[2] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 27, 110, 2);
			bisaiTiles[3] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 403, 110, 2);
			bisaiTiles[4] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 27, 200, 2);
			bisaiTiles[5] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 403, 200, 2);
		} else {
			// Positions match the other branch; only the images of indexes 3 to 5 differ.
			bisaiTiles[0] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 27, 20, 2);
			bisaiTiles[1] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 403, 20, 2);
			bisaiTiles[2] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
					"menu_bisai_bg.png", 27, 110, 2);
			bisaiTiles[3] = new ButtonSprite("menu_bisai_bg1.png", "menu_bisai_bg1.png",
					"menu_bisai_bg1.png", 403, 110, 2);
			bisaiTiles[4] = new ButtonSprite("menu_bisai_bg2.png", "menu_bisai_bg2.png",
					"menu_bisai_bg2.png", 27, 200, 2);
			bisaiTiles[5] = new ButtonSprite("menu_bisai_bg3.png", "menu_bisai_bg3.png",
					"menu_bisai_bg3.png", 403, 200, 2);
		}
		
		// The lobby grid uses the same layout as the match grid but always the single shared
		// background.
		lobbyTiles[0] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
				"menu_bisai_bg.png", 27, 20, 2);
		lobbyTiles[1] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
				"menu_bisai_bg.png", 403, 20, 2);
		lobbyTiles[2] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
				"menu_bisai_bg.png", 27, 110, 2);
		lobbyTiles[3] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
				"menu_bisai_bg.png", 403, 110, 2);
		lobbyTiles[4] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
				"menu_bisai_bg.png", 27, 200, 2);
		lobbyTiles[5] = new ButtonSprite("menu_bisai_bg.png", "menu_bisai_bg.png",
				"menu_bisai_bg.png", 403, 200, 2);
		
		bisaiModeBgHot = new CachedBitmap("bisai_modebg_hot.png", 2);

		this.mode = mode;
		
		huadongBg = new CachedBitmap("menu_huadong_bg.png", 2);
		leftArrow = new FrameAnimation("left","png", 5);
		rightArrow = new FrameAnimation("right","png", 5);
	
		moshiBg = new CachedBitmap("menu_moshi_bg.png", 2);
		modeSelected = new CachedBitmap("menu_mode_selected.png", 2);
		// Rows step by 60 (30, 90, 150) at x 302; onDraw uses these same y values to place
		// modeSelected over a row.
		modeButtons[0] = new ButtonSprite("menu_ziyoutxt.png", "menu_ziyoutxt.png",
				"menu_ziyoutxt.png", 302, 30, 2);
		modeButtons[1] = new ButtonSprite("menu_liansaitxt.png", "menu_liansaitxt.png",
				"menu_liansaitxt.png", 302, 90, 2);
		modeButtons[2] = new ButtonSprite("menu_choumatxt.png", "menu_choumatxt.png",
				"menu_choumatxt.png", 302, 150, 2);
		
		loadingTxt1 = new CachedBitmap("bisai_loading_1.png", 1);
		loadingTxt2 = new CachedBitmap("bisai_loading_2.png", 1);
		// Runs 160 times, filling every index from 0 to 159 that onDraw may read.
		for (int i=0; i<=159; i++){
			loadingFrames[i] = new CachedBitmap("bisai_loading_3.jpg", 1);
		}
		
		loadingTxt4 = new CachedBitmap("bisai_loading_4.png", 1);
		
		// Math.random() returns a value in [0, 1), so after truncation index 0 falls in 5000 to
		// 6999 and index 5 in 0 to 499, giving a count that decreases from tile to tile.
		onlineCountsA[0] = (int)(5000 + (2000 * Math.random()));//在线人数
		onlineCountsA[1] = (int)(3000 + (1500 * Math.random()));//在线人数
		onlineCountsA[2] = (int)(1000 + (1000 * Math.random()));//在线人数
		onlineCountsA[3] = (int)(500 + (1000 * Math.random()));//在线人数
		onlineCountsA[4] = (int)(100 + (700 * Math.random()));//在线人数
		onlineCountsA[5] = (int)(500 * Math.random());//在线人数
		
		// Same pattern with smaller ranges, for example 2000 to 2999 for index 0 and 0 to 99 for
		// index 5.
		onlineCountsB[0] = (int)(2000 + (1000 * Math.random()));//在线人数
		onlineCountsB[1] = (int)(1000 + (700 * Math.random()));//在线人数
		onlineCountsB[2] = (int)(500 + (500 * Math.random()));//在线人数
		onlineCountsB[3] = (int)(200 + (200 * Math.random()));//在线人数
		onlineCountsB[4] = (int)(100 + (100 * Math.random()));//在线人数
		onlineCountsB[5] = (int)(100 * Math.random());//在线人数
		
		// The x values 266, 440 and 616 line up with the captions of the second to fourth levels;
		// the pressed image is given for both non-normal states.
		unlockButtons[0] = new ButtonSprite("jiesuo_btn_normal.png", "jiesuo_btn_pressed.png",
				"jiesuo_btn_pressed.png", 266, 206, 2);
		unlockButtons[1] = new ButtonSprite("jiesuo_btn_normal.png", "jiesuo_btn_pressed.png",
				"jiesuo_btn_pressed.png", 440, 206, 2);
		unlockButtons[2] = new ButtonSprite("jiesuo_btn_normal.png", "jiesuo_btn_pressed.png",
				"jiesuo_btn_pressed.png", 616, 206, 2);
	}
	
	/**
	 * 开始比赛加载动画
	 */
	public final void startLoading(){
		// Progress restarts at 0 on every call, even when a thread is already running.
		this.loadingProgress = 0;
		// A new thread starts only when none exists or the previous one has ended, so repeated
		// calls never leave two PageViewThread instances running together.
		if (animThread == null) {
			animThread = new PageViewThread(this);
			animThread.start();
		}
		else if (!animThread.isAlive()){
			animThread = new PageViewThread(this);
			animThread.start();
		}
	}
	
	/**
	 * Layers are checked from top to bottom: swipe tip, dialog, blocked mode picker, then the
	 * current page. Returns true only when the tip, the dialog, a picker button or a touchDisabled
	 * page has taken the event, and false otherwise, even after a tile click.
	 */
	public final boolean handleTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// While the tip is showing it swallows every event; it is dismissed only on the lift, so
		// the press that ends it never reaches the page below.
		if (GameSettings.getInstance().isHuadongTip()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				GameSettings.getInstance().dismissHuadongTip();
				postInvalidate();
			}
			return true;
		}
		//对话框
		if (DialogManager.getInstance().isVisible()) {
			// The dialog gets the event and the page below does not, even when the touch lands
			// outside the dialog.
			DialogManager.getInstance().handleTouch(event);
			return true;
		}
		// Only ACTION_UP is acted on here; other actions fall through to the page handling below.
		if (((MenuActivity)context).isBlocked()){
			if (event.getAction() == MotionEvent.ACTION_UP){
				if (modeButtons[0].contains(x, y)){
					// Clearing selectedSeat to -1 before refreshSelection means the activity sees the
					// new mode with no room chosen. The same pair is repeated for each button.
					GameConfig.currentRoomIndex = 0;
					GameConfig.selectedSeat = -1;
					if (context != null && context instanceof MenuActivity) {
						((MenuActivity)context).refreshSelection();
						((MenuActivity)context).setBlocked(false);
					}
					return true;
				} else if (modeButtons[1].contains(x, y)){
					GameConfig.currentRoomIndex = 1;
					GameConfig.selectedSeat = -1;
					if (context != null && context instanceof MenuActivity) {
						((MenuActivity)context).refreshSelection();
						((MenuActivity)context).setBlocked(false);
					}
					return true;
				} else if (modeButtons[2].contains(x, y)){
					GameConfig.currentRoomIndex = 2;
					GameConfig.selectedSeat = -1;
					if (context != null && context instanceof MenuActivity) {
						((MenuActivity)context).refreshSelection();
						((MenuActivity)context).setBlocked(false);
					}
					return true;
				}
				// A lift outside all three mode buttons closes the picker but does not return, so
				// the same event also reaches the page branch and can click a tile.
				if (context != null && context instanceof MenuActivity) {
					((MenuActivity)context).setBlocked(false);
				}
			}
		}
		
		// Each page branch checks touchDisabled first, so no taps are taken while a match is
		// loading.
		if (mode == 0) {
			// 等级选择
			if (((MenuActivity) context).menuView.touchDisabled) {
				return true;
			}
			// On this page only the lift is handled, so level tiles get no press feedback through
			// onTouch.
			if (event.getAction() == MotionEvent.ACTION_UP){
				// The first level always maps to room 0; levels 1 to 3 answer on their unlock
				// button while locked and on their tile once unlocked, in left-to-right order.
				if (chujiOn.contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(0);
				} else if (GameSettings.getInstance().isLocked(2) ? unlockButtons[0].contains(x, y) : zhongjiOn.contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(1);
				} else if (GameSettings.getInstance().isLocked(3) ? unlockButtons[1].contains(x, y) : gaojiOn.contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(2);
				} else if (GameSettings.getInstance().isLocked(4) ? unlockButtons[2].contains(x, y) : fengkuangOn.contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(3);
				}
			}
		} else if (mode == 1) {
			// As on the other pages, the match rooms ignore touches while a match loads.
			if (((MenuActivity) context).menuView.touchDisabled) {
				return true;
			}
			// Only the first tile in index order that contains the point gets the event, and only
			// that tile's rectangle, built from its scaled position and size getters, is redrawn.
			if (bisaiTiles[0].contains(x, y)) {
				bisaiTiles[0].onTouch(event);
				postInvalidate(bisaiTiles[0].getScaledX(), bisaiTiles[0].getScaledY(),
						bisaiTiles[0].getScaledX() + bisaiTiles[0].getWidth2(),
						bisaiTiles[0].getScaledY() + bisaiTiles[0].getHeight2());
			} else if (bisaiTiles[1].contains(x, y)) {
				bisaiTiles[1].onTouch(event);
				postInvalidate(bisaiTiles[1].getScaledX(), bisaiTiles[1].getScaledY(),
						bisaiTiles[1].getScaledX() + bisaiTiles[1].getWidth2(),
						bisaiTiles[1].getScaledY() + bisaiTiles[1].getHeight2());
			} else if (bisaiTiles[2].contains(x, y)) {
				bisaiTiles[2].onTouch(event);
				postInvalidate(bisaiTiles[2].getScaledX(), bisaiTiles[2].getScaledY(),
						bisaiTiles[2].getScaledX() + bisaiTiles[2].getWidth2(),
						bisaiTiles[2].getScaledY() + bisaiTiles[2].getHeight2());
			} else if (bisaiTiles[3].contains(x, y)) {
				bisaiTiles[3].onTouch(event);
				postInvalidate(bisaiTiles[3].getScaledX(), bisaiTiles[3].getScaledY(),
						bisaiTiles[3].getScaledX() + bisaiTiles[3].getWidth2(),
						bisaiTiles[3].getScaledY() + bisaiTiles[3].getHeight2());
			} else if (bisaiTiles[4].contains(x, y)) {
				bisaiTiles[4].onTouch(event);
				postInvalidate(bisaiTiles[4].getScaledX(), bisaiTiles[4].getScaledY(),
						bisaiTiles[4].getScaledX() + bisaiTiles[4].getWidth2(),
						bisaiTiles[4].getScaledY() + bisaiTiles[4].getHeight2());
			} else if (bisaiTiles[5].contains(x, y)) {
				bisaiTiles[5].onTouch(event);
				postInvalidate(bisaiTiles[5].getScaledX(), bisaiTiles[5].getScaledY(),
						bisaiTiles[5].getScaledX() + bisaiTiles[5].getWidth2(),
						bisaiTiles[5].getScaledY() + bisaiTiles[5].getHeight2());
			}
			
			// The click is decided with the same hit tests, so a press that is dragged onto
			// another tile clicks the tile under the lift.
			if (event.getAction() == MotionEvent.ACTION_UP){
				if (bisaiTiles[0].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(0);
				} else if (bisaiTiles[1].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(1);
				} else if (bisaiTiles[2].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(2);
				} else if (bisaiTiles[3].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(3);
				} else if (bisaiTiles[4].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(4);
				} else if (bisaiTiles[5].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(5);
				}
			}
		} else if (mode == 2) {
			if (((MenuActivity)context).menuView.touchDisabled){
				return true;
			}
			// Works the same way as the match grid, with lobbyTiles in place of bisaiTiles.
			if (lobbyTiles[0].contains(x, y)) {
				lobbyTiles[0].onTouch(event);
				postInvalidate(lobbyTiles[0].getScaledX(), lobbyTiles[0].getScaledY(),
						lobbyTiles[0].getScaledX() + lobbyTiles[0].getWidth2(),
						lobbyTiles[0].getScaledY() + lobbyTiles[0].getHeight2());
			} else if (lobbyTiles[1].contains(x, y)) {
				lobbyTiles[1].onTouch(event);
				postInvalidate(lobbyTiles[1].getScaledX(), lobbyTiles[1].getScaledY(),
						lobbyTiles[1].getScaledX() + lobbyTiles[1].getWidth2(),
						lobbyTiles[1].getScaledY() + lobbyTiles[1].getHeight2());
			} else if (lobbyTiles[2].contains(x, y)) {
				lobbyTiles[2].onTouch(event);
				postInvalidate(lobbyTiles[2].getScaledX(), lobbyTiles[2].getScaledY(),
						lobbyTiles[2].getScaledX() + lobbyTiles[2].getWidth2(),
						lobbyTiles[2].getScaledY() + lobbyTiles[2].getHeight2());
			} else if (lobbyTiles[3].contains(x, y)) {
				lobbyTiles[3].onTouch(event);
				postInvalidate(lobbyTiles[3].getScaledX(), lobbyTiles[3].getScaledY(),
						lobbyTiles[3].getScaledX() + lobbyTiles[3].getWidth2(),
						lobbyTiles[3].getScaledY() + lobbyTiles[3].getHeight2());
			} else if (lobbyTiles[4].contains(x, y)) {
				lobbyTiles[4].onTouch(event);
				postInvalidate(lobbyTiles[4].getScaledX(), lobbyTiles[4].getScaledY(),
						lobbyTiles[4].getScaledX() + lobbyTiles[4].getWidth2(),
						lobbyTiles[4].getScaledY() + lobbyTiles[4].getHeight2());
			} else if (lobbyTiles[5].contains(x, y)) {
				lobbyTiles[5].onTouch(event);
				postInvalidate(lobbyTiles[5].getScaledX(), lobbyTiles[5].getScaledY(),
						lobbyTiles[5].getScaledX() + lobbyTiles[5].getWidth2(),
						lobbyTiles[5].getScaledY() + lobbyTiles[5].getHeight2());
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP){
				if (lobbyTiles[0].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(0);
				} else if (lobbyTiles[1].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(1);
				} else if (lobbyTiles[2].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(2);
				} else if (lobbyTiles[3].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(3);
				} else if (lobbyTiles[4].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(4);
				} else if (lobbyTiles[5].contains(x, y)) {
					((MenuActivity) context).onMenuItemClick(5);
				}
			}
		}
		// Also reached after a tile click, since onMenuItemClick is called without returning.
		return false;
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Gives the shared DialogManager this view; in return onDraw paints the dialog last and
		// handleTouchEvent forwards events to it while it is visible.
		DialogManager.getInstance().setView(this);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// A new painter and paint are made on each draw, so color, size and alpha changes never
		// carry over from the last frame.
		CanvasPainter painter = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		
		// 画不同的界面
		if (mode == 0) { // 等级选择界面
			// Alpha 80 dims everything this page draws until it is set back to 255 for the loading
			// bar.
			if (((MenuActivity)context).menuView.touchDisabled){
				paint.setAlpha(80);
			}
			// x positions passed to drawRotatedSprite for the second, third and fourth level
			// captions when those levels are locked.
			int [] seatPositions = {340,514,690};
			// Scale is applied before rotation, so each caption is shrunk to 60 percent and then
			// turned 35 degrees about the origin.
			Matrix drawMatrix = new Matrix();
			drawMatrix.postScale(0.6f, 0.6f);
			drawMatrix.postRotate(35.0f);
			painter.drawSprite(chujiTxt, 92, 222, paint);
			chujiOn.draw(painter, paint);
			painter.drawSprite(menu10Txt, 71, 170, paint);
			// A locked level draws its off sprite, lock icon, rotated caption and unlock button;
			// an unlocked one draws its caption upright at y 222 and its on sprite. The price
			// caption is drawn in both cases.
			if (GameSettings.getInstance().isLocked(2)) {
				zhongjiOff.draw(painter, paint);
				painter.drawSprite(menu100Txt, 246, 170, paint);
				painter.drawSprite(lockIcon, 360, 137, paint);
				painter.drawRotatedSprite(zhongjiTxt, drawMatrix, seatPositions[0], paint);
				unlockButtons[0].draw(painter, paint);
			} else {
				painter.drawSprite(zhongjiTxt, 266, 222, paint);
				zhongjiOn.draw(painter, paint);
				painter.drawSprite(menu100Txt, 246, 170, paint);
			}
			if (GameSettings.getInstance().isLocked(3)) {
				gaojiOff.draw(painter, paint);
				painter.drawSprite(menu500Txt, 420, 170, paint);
				painter.drawSprite(lockIcon, 534, 137, paint);
				painter.drawRotatedSprite(gaojiTxt, drawMatrix, seatPositions[1], paint);
				unlockButtons[1].draw(painter, paint);
			} else {
				painter.drawSprite(gaojiTxt, 440, 222, paint);
				gaojiOn.draw(painter, paint);
				painter.drawSprite(menu500Txt, 420, 170, paint);
			}
			if (GameSettings.getInstance().isLocked(4)) {
				fengkuangOff.draw(painter, paint);
				painter.drawSprite(menu1000Txt, 595, 170, paint);
				painter.drawSprite(lockIcon, 709, 137, paint);
				painter.drawRotatedSprite(fengkuangTxt, drawMatrix, seatPositions[2], paint);
				unlockButtons[2].draw(painter, paint);
			} else {
				painter.drawSprite(fengkuangTxt, 616, 222, paint);
				fengkuangOn.draw(painter, paint);
				painter.drawSprite(menu1000Txt, 595, 170, paint);
			}
			// The bar is drawn at full alpha over the dimmed page, which requires loadingProgress
			// to be within 0 to 159.
			if (((MenuActivity)context).menuView.touchDisabled){
				paint.setAlpha(255);
				painter.drawSprite(loadingTxt1, 275, 109, paint);
				painter.drawSprite(loadingTxt2, 296, 165, paint);

				// With loadingProgress at 10 the loop draws 11 copies at x 311 to 321, so the bar
				// is loadingProgress + 1 pixels wide.
				for (int i = 0; i <= loadingProgress; i++) {
					painter.drawSprite(loadingFrames[i], 311 + i * 1, (int)(165), paint);
				}
				// The closing caption appears only when the bar is full, at its last slot.
				if(loadingProgress == 159){
					painter.drawSprite(loadingTxt4, 470, (int)(165), paint);
				}
			}
		} else if (mode == 1) { // 比赛场界面
			// Unlike the other two pages, this one does not lower alpha while loading, so its
			// tiles stay fully opaque.
			bisaiTiles[0].draw(painter, paint);
			bisaiTiles[1].draw(painter, paint);
			bisaiTiles[2].draw(painter, paint);
			bisaiTiles[3].draw(painter, paint);
			bisaiTiles[4].draw(painter, paint);
			bisaiTiles[5].draw(painter, paint);
			
			// Each tile's text repeats the same steps: a 23-size white title at full alpha, then
			// 20-size text at alpha 200. The title steps must be set again each time because the
			// previous tile left alpha at 200.
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText(GameConfig.roomNames[0] + "(" + onlineCountsA[0] + "人在线)", 50, 55, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			// Right-aligned to x 350: the measured width is divided by GameConfig.scale before it
			// is subtracted. A width of 120 with a scale of 2 starts the label at 290.
			String titleLabel = "夺冠 " + GameSettings.getInstance().getRecord(0).champion;
			painter.drawTextAt(titleLabel,
					350.0F - (int) paint.measureText(titleLabel) / GameConfig.scale, 55.0F, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			// The entry fee and champion points come from GameConfig arrays indexed like the
			// tiles, so those arrays need at least six entries.
			painter.drawScaledText("最低：" + GameConfig.matchMinCoins[0] + "币；" + GameConfig.matchChampionPoints[0] + "冠军分", 50, 90, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText(GameConfig.roomNames[1] + "(" + onlineCountsA[1] + "人在线)", 433, 55, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			titleLabel = "夺冠 " + GameSettings.getInstance().getRecord(1).champion;
			painter.drawTextAt(titleLabel,
					730.0F - (int) paint.measureText(titleLabel) / GameConfig.scale, 55.0F, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText("最低：" + GameConfig.matchMinCoins[1] + "币；" + GameConfig.matchChampionPoints[1] + "冠军分", 433, 90, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText(GameConfig.roomNames[2] + "(" + onlineCountsA[2] + "人在线)", 50, 145, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			titleLabel = "夺冠 " + GameSettings.getInstance().getRecord(2).champion;
			painter.drawTextAt(titleLabel,
					350.0F - (int) paint.measureText(titleLabel) / GameConfig.scale, 145.0F, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText("最低：" + GameConfig.matchMinCoins[2] + "币；" + GameConfig.matchChampionPoints[2] + "冠军分", 50, 180, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText(GameConfig.roomNames[3] + "(" + onlineCountsA[3] + "人在线)", 433, 145, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			titleLabel = "夺冠 " + GameSettings.getInstance().getRecord(3).champion;
			painter.drawTextAt(titleLabel,
					730.0F - (int) paint.measureText(titleLabel) / GameConfig.scale, 145.0F, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText("最低：" + GameConfig.matchMinCoins[3] + "币；" + GameConfig.matchChampionPoints[3] + "冠军分", 433, 180, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText(GameConfig.roomNames[4] + "(" + onlineCountsA[4] + "人在线)", 50, 235, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			titleLabel = "夺冠 " + GameSettings.getInstance().getRecord(4).champion;
			painter.drawTextAt(titleLabel,
					350.0F - (int) paint.measureText(titleLabel) / GameConfig.scale, 235.0F, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText("最低：" + GameConfig.matchMinCoins[4] + "币；" + GameConfig.matchChampionPoints[4] + "冠军分", 50, 270, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText(GameConfig.roomNames[5] + "(" + onlineCountsA[5] + "人在线)", 433, 235, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			titleLabel = "夺冠 " + GameSettings.getInstance().getRecord(5).champion;
			painter.drawTextAt(titleLabel,
					730.0F - (int) paint.measureText(titleLabel) / GameConfig.scale, 235.0F, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText("最低：" + GameConfig.matchMinCoins[5] + "币；" + GameConfig.matchChampionPoints[5] + "冠军分", 433, 270, paint);
		
			// Drawn after all six tiles so it sits on top of them.
			painter.drawSprite(bisaiModeBgHot, 708, 0, paint);
			
			// Same bar as on the level page, but drawn at y 167 instead of 165.
			if (((MenuActivity)context).menuView.touchDisabled){
				paint.setAlpha(255);
				painter.drawSprite(loadingTxt1, 275, 109, paint);
				painter.drawSprite(loadingTxt2, 296, 167, paint);

				for (int i = 0; i <= loadingProgress; i++) {
					painter.drawSprite(loadingFrames[i], 311 + i * 1, (int)(167), paint);
				}
				if(loadingProgress == 159){
					painter.drawSprite(loadingTxt4, 470, (int)(167), paint);
				}
			}
			
		} else if (mode == 2) { // 游戏大厅界面
			// Dims the tiles and, until the loading bar resets alpha, everything else drawn after
			// them.
			if (((MenuActivity) context).menuView.touchDisabled) {
				paint.setAlpha(80);
			}
			lobbyTiles[0].draw(painter, paint);
			lobbyTiles[1].draw(painter, paint);
			lobbyTiles[2].draw(painter, paint);
			lobbyTiles[3].draw(painter, paint);
			lobbyTiles[4].draw(painter, paint);
			lobbyTiles[5].draw(painter, paint);
			
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			// Titles here are fixed strings; only the second line of each tile changes, showing
			// onlineCountsB in tile order.
			painter.drawScaledText("5000筹码场/新手(一局制)", 50, 55, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText(onlineCountsB[0]+"人在线", 50, 90, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText("50000筹码场/初级(一局制)", 433, 55, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText(onlineCountsB[1]+"人在线", 433, 90, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText("100000筹码场/中级(二局制)", 50, 145, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText(onlineCountsB[2]+"人在线", 50, 180, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText("500000筹码场/高级(二局制)", 433, 145, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText(onlineCountsB[3]+"人在线", 433, 180, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText("1000000筹码场/大师(三局制)", 50, 235, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText(onlineCountsB[4]+"人在线", 50, 270, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(23);
			paint.setAlpha(255);
			painter.drawScaledText("5000000筹码场/富豪(三局制)", 433, 235, paint);
			paint.setTextSize(20);
			paint.setAlpha(200);
			painter.drawScaledText(onlineCountsB[5]+"人在线", 433, 270, paint);

			
			if (((MenuActivity) context).menuView.touchDisabled) {
				paint.setAlpha(255);
				painter.drawSprite(loadingTxt1, 275, 109, paint);
				painter.drawSprite(loadingTxt2, 296, 167, paint);

				for (int i = 0; i <= loadingProgress; i++) {
					painter.drawSprite(loadingFrames[i], 311 + i * 1, (int) (167), paint);
				}
				if (loadingProgress == 159) {
					painter.drawSprite(loadingTxt4, 470, (int) (167), paint);
				}
			}
		}
		
		// 是否显示滑动设置提示框
		if (GameSettings.getInstance().isHuadongTip()) {
			// Alpha is restored because the page branch may have left it at 80 or 200.
			paint.setAlpha(255);
			painter.drawSprite(huadongBg, 0, -70, paint);
			// The arrows are drawn after the tip background so they sit over it.
			painter.drawBitmap(leftArrow.getFrameByTime(200), 195.0F, 295.0F, paint);
			painter.drawBitmap(rightArrow.getFrameByTime(200), 568.0F, 295.0F, paint);
		}
		
		// The picker is drawn after the swipe tip, so if both are active it covers the tip.
		if (((MenuActivity)context).isBlocked()){
			painter.drawSprite(moshiBg, 290, 0, paint);
			
			// With hoverIndex at -1 the highlight follows GameConfig.currentRoomIndex. The y values 30, 90
			// and 150 match the mode button rows set in the constructor.
			if (hoverIndex ==-1){
				if (GameConfig.currentRoomIndex == 0){
					painter.drawSprite(modeSelected, 302, 30, paint);
				} else if (GameConfig.currentRoomIndex == 1){
					painter.drawSprite(modeSelected, 302, 90, paint);
				} else if (GameConfig.currentRoomIndex == 2){
					painter.drawSprite(modeSelected, 302, 150, paint);
				}
			}else if (hoverIndex == 0){
				painter.drawSprite(modeSelected, 302, 30, paint);
			}else if (hoverIndex == 1){
				painter.drawSprite(modeSelected, 302, 90, paint);
			}else if (hoverIndex == 2){
				painter.drawSprite(modeSelected, 302, 150, paint);
			}else if (hoverIndex == 3){
				painter.drawSprite(modeSelected, 302, 210, paint);
			}
			// The buttons are drawn after the highlight so their text stays visible over it.
			modeButtons[0].draw(painter, paint);
			modeButtons[1].draw(painter, paint);
			modeButtons[2].draw(painter, paint);
		}
		// The dialog is drawn last so it covers every page and overlay, which matches it taking
		// touches before everything except the swipe tip.
		if (DialogManager.getInstance().isVisible()) {
			DialogManager.getInstance().draw(painter);
		}
		// Called after all custom drawing.
		super.onDraw(canvas);
	}
}
