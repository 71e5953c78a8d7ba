/*
 * Draws a full-screen ranking page with three tabs (game coins, champion points and the mm tab)
 * and handles taps on those tabs and on the back and recharge buttons. selectedTab is the shared
 * state: touch handling sets it, and onDraw uses it to choose which highlight, rank and value to
 * paint in the header. onTouchEvent makes three passes over each event. First it lets the touched
 * button update its pressed look and repaints just that button's area. Then it switches the tab on
 * press. Finally, on release, it runs the button's action against the hosting PaihangActivity:
 * finishing it, opening a page or starting a purchase.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.PaihangActivity;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.smspay.mm.ShopManager;

public final class RankView extends View {
	private Context context = null;
	private CachedBitmap mainBackground = null;
	private CachedBitmap topBackground = null;
	private CachedBitmap rankBackground = null;
	private CachedBitmap titleSelected = null;
	private CachedBitmap noRankBackground = null;
	private ButtonSprite backButton = null;
	private ButtonSprite gameCoinTab = null;
	private ButtonSprite championTab = null;
	private ButtonSprite mmTab = null;
	private ButtonSprite rechargeButton = null;
	/**
	 * Holds 0, 1 or 2 and starts on the coin tab; onDraw paints no highlight or header text for
	 * any other value.
	 */
	private int selectedTab = 0;
	
	public RankView(Context context) {
		super(context);
		this.context = context;
		
		this.mainBackground = new CachedBitmap("mainbg.png", 1);
		this.topBackground = new CachedBitmap("duihuan_top_bg.png", 1);
		this.rankBackground = new CachedBitmap("paihang_rubang_bg.png", 1);
		this.titleSelected = new CachedBitmap("paihang_title_selected.png", 1);
		this.noRankBackground = new CachedBitmap("paihang_weirubang_bg.png", 1);
		this.backButton = new ButtonSprite("duihuan_button_back_normal.png", "duihuan_button_back_down.png", "duihuan_button_back_down.png", 32, 12, 1);
		this.gameCoinTab = new ButtonSprite("paihang_youxibi_title.png", "paihang_youxibi_title.png", "paihang_youxibi_title.png", 176, 0, 1);
		this.championTab = new ButtonSprite("paihang_guanjunfen_title.png", "paihang_guanjunfen_title.png", "paihang_guanjunfen_title.png", 320, 0, 1);
		this.mmTab = new ButtonSprite("paihang_mm_title.png", "paihang_mm_title.png", "paihang_mm_title.png", 464, 0, 1);
		this.rechargeButton = new ButtonSprite("paihang_button_chongzhi_normal.png", "paihang_button_chongzhi_down.png", "paihang_button_chongzhi_down.png", 643, 110, 1);
	}
	
	/**
	 * Returns the back, coin, champion and recharge buttons to their normal state; mmTab is not
	 * included.
	 */
	public void resetButtons() {
		this.backButton.reset();
		this.gameCoinTab.reset();
		this.championTab.reset();
		this.rechargeButton.reset();
	}
	
	protected void onDraw(Canvas canvas) {
		CanvasPainter mCanvas = new CanvasPainter(canvas);
        Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		// Both ranks are recomputed from current database values on every draw, though only one of
		// them is shown.
		int myRank = AppInitializer.getCoinRank(LordDatabase.getInstance().getGold(0));
		int myRankGuanjunfen = AppInitializer.getChampionRank(LordDatabase.getInstance().getGuanjunfen());
		// Layers in order: full background, top strip, noRankBackground at (22, 88), then
		// rankBackground at (20, 190), so later images cover earlier ones where they overlap.
		mCanvas.drawSprite(this.mainBackground, 0, 0, null);
    	mCanvas.drawSprite(this.topBackground, 0, 0, null);
    	mCanvas.drawSprite(this.noRankBackground, 22, 88, null);
    	mCanvas.drawSprite(this.rankBackground, 20, 190, null);
    	// The rank text shifts left as the rank gains digits
    	if (this.selectedTab == 0) {
    		// The highlight goes at the coin tab's x of 176 before the tab images, which are
    		// painted at the end and so appear over it.
    		mCanvas.drawSprite(this.titleSelected, 176, 0, null);
    		mPaint.setTextSize(28);
        	mPaint.setAlpha(200);
    		// Worked example: rank 7 prints at x 135, rank 42 at 128 and rank 1234 at 112; a rank
    		// of 1,000,000 or more matches no branch and prints no rank text.
    		if (myRank < 10) {
        		mCanvas.drawTextAt("第" + myRank + "名", 135, 142, mPaint);
        	} else if (myRank < 100) {
        		mCanvas.drawTextAt("第" + myRank + "名", 128, 142, mPaint);
        	} else if (myRank < 1000) {
        		mCanvas.drawTextAt("第" + myRank + "名", 120, 142, mPaint);
        	} else if (myRank < 10000) {
        		mCanvas.drawTextAt("第" + myRank + "名", 112, 142, mPaint);
        	} else if (myRank < 100000) {
        		mCanvas.drawTextAt("第" + myRank + "名", 106, 142, mPaint);
        	} else if (myRank < 1000000) {
        		mCanvas.drawTextAt("第" + myRank + "名", 95, 142, mPaint);
        	}
    		mPaint.setTextSize(28);
        	mPaint.setAlpha(200);
        	// The value text starts at a fixed x of 300 whatever the width of the rank text.
        	mCanvas.drawTextAt("游戏币：" + LordDatabase.getInstance().getGold(0), 300, 142, mPaint);
    	} else if (this.selectedTab == 1) {
    		// Same layout as the coin tab, with the highlight under the champion tab at x 320.
    		mCanvas.drawSprite(this.titleSelected, 320, 0, null);
    		mPaint.setTextSize(28);
        	mPaint.setAlpha(200);
    		if (myRankGuanjunfen < 10) {
        		mCanvas.drawTextAt("第" + myRankGuanjunfen + "名", 135, 142, mPaint);
        	} else if (myRankGuanjunfen < 100) {
        		mCanvas.drawTextAt("第" + myRankGuanjunfen + "名", 128, 142, mPaint);
        	} else if (myRankGuanjunfen < 1000) {
        		mCanvas.drawTextAt("第" + myRankGuanjunfen + "名", 120, 142, mPaint);
        	} else if (myRankGuanjunfen < 10000) {
        		mCanvas.drawTextAt("第" + myRankGuanjunfen + "名", 112, 142, mPaint);
        	} else if (myRankGuanjunfen < 100000) {
        		mCanvas.drawTextAt("第" + myRankGuanjunfen + "名", 106, 142, mPaint);
        	} else if (myRankGuanjunfen < 1000000) {
        		mCanvas.drawTextAt("第" + myRankGuanjunfen + "名", 95, 142, mPaint);
        	}
    		mPaint.setTextSize(28);
        	mPaint.setAlpha(200);
        	mCanvas.drawTextAt("冠军分：" + LordDatabase.getInstance().getGuanjunfen(), 300, 142, mPaint);
    	} else if (this.selectedTab == 2) {
    		int myRankMM;
    		// When mmRankList yields exactly three items the mm rank is fixed at 1; otherwise
    		// it is computed from the gold balance.
    		if (AppInitializer.toList(GameConfig.mmRankList).size() == 3) {
    			myRankMM = 1;
    		} else {
    			myRankMM = AppInitializer.getMmRank(LordDatabase.getInstance().getGold(0));
    		}
    		// Highlight under the mm tab at x 464; the value shown below is the gold balance, the
    		// same figure as on the coin tab.
    		mCanvas.drawSprite(this.titleSelected, 464, 0, null);
    		mPaint.setTextSize(28);
        	mPaint.setAlpha(200);
    		if (myRankMM < 10) {
        		mCanvas.drawTextAt("第" + myRankMM + "名", 135, 142, mPaint);
        	} else if (myRankMM < 100) {
        		mCanvas.drawTextAt("第" + myRankMM + "名", 128, 142, mPaint);
        	} else if (myRankMM < 1000) {
        		mCanvas.drawTextAt("第" + myRankMM + "名", 120, 142, mPaint);
        	} else if (myRankMM < 10000) {
        		mCanvas.drawTextAt("第" + myRankMM + "名", 112, 142, mPaint);
        	} else if (myRankMM < 100000) {
        		mCanvas.drawTextAt("第" + myRankMM + "名", 106, 142, mPaint);
        	} else if (myRankMM < 1000000) {
        		mCanvas.drawTextAt("第" + myRankMM + "名", 95, 142, mPaint);
        	}
    		mPaint.setTextSize(28);
        	mPaint.setAlpha(200);
        	mCanvas.drawTextAt("游戏币：" + LordDatabase.getInstance().getGold(0), 300, 142, mPaint);
    	}
    	// Buttons are painted last so they cover the highlight and panels.
    	this.backButton.draw(mCanvas, null);
    	this.gameCoinTab.draw(mCanvas, null);
    	this.championTab.draw(mCanvas, null);
    	this.mmTab.draw(mCanvas, null);
    	this.rechargeButton.draw(mCanvas, null);
		super.onDraw(canvas);
	}
	
	/**
	 * The first chain forwards the event only to the first button containing the point and posts a
	 * repaint limited to that button's scaled rectangle; mmTab is not in this chain, so it gets no
	 * pressed-state update.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		if (this.backButton.contains(x, y)) {
			this.backButton.onTouch(event);
			this.postInvalidate(this.backButton.getScaledX(), this.backButton.getScaledY(), this.backButton.getScaledX() + this.backButton.getWidth2(), this.backButton.getScaledY() + this.backButton.getHeight2());
		} else if (this.gameCoinTab.contains(x, y)) {
			this.gameCoinTab.onTouch(event);
			this.postInvalidate(this.gameCoinTab.getScaledX(), this.gameCoinTab.getScaledY(), this.gameCoinTab.getScaledX() + this.gameCoinTab.getWidth2(), this.gameCoinTab.getScaledY() + this.gameCoinTab.getHeight2());
		} else if (this.championTab.contains(x, y)) {
			this.championTab.onTouch(event);
			this.postInvalidate(this.championTab.getScaledX(), this.championTab.getScaledY(), this.championTab.getScaledX() + this.championTab.getWidth2(), this.championTab.getScaledY() + this.championTab.getHeight2());
		} else if (this.rechargeButton.contains(x, y)) {
			this.rechargeButton.onTouch(event);
			this.postInvalidate(this.rechargeButton.getScaledX(), this.rechargeButton.getScaledY(), this.rechargeButton.getScaledX() + this.rechargeButton.getWidth2(), this.rechargeButton.getScaledY() + this.rechargeButton.getHeight2());
		}
        // Tabs switch on press, not release, and postInvalidate repaints the whole view because
        // the header text changes with the tab.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if (this.gameCoinTab.contains(x, y)) {
				this.selectedTab = 0;
				this.postInvalidate();
			} else if (this.championTab.contains(x, y)) {
				this.selectedTab = 1;
				this.postInvalidate();
			} else if (this.mmTab.contains(x, y)) {
				this.selectedTab = 2;
				this.postInvalidate();
			}
        }
        // Actions run only if the finger lifts over the button, and each one first checks that the
        // context is a PaihangActivity, so under any other host a release does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	if (this.backButton.contains(x, y)) {
				if (this.context != null && this.context instanceof PaihangActivity) {
					((PaihangActivity)this.context).finish();
				}
        	} else if (this.rechargeButton.contains(x, y)) {
	        	if (this.context instanceof PaihangActivity) {
	        		// The purchase argument depends on the tab: 6 on the champion tab, 3 on the
	        		// coin and mm tabs.
	        		if (this.selectedTab == 1) {
	        			ShopManager.getInstance().buy((PaihangActivity)this.context, 6);
	        		} else {
	        			ShopManager.getInstance().buy((PaihangActivity)this.context, 3);
	        		}
	        	}
			} else if (this.gameCoinTab.contains(x, y)) {
				// A tab release also asks the activity to show the page with the same index that
				// selectedTab was given on press.
				if (this.context != null && this.context instanceof PaihangActivity) {
					((PaihangActivity)this.context).showPage(0);
				}
			} else if (this.championTab.contains(x, y)) {
				if (this.context != null && this.context instanceof PaihangActivity) {
					((PaihangActivity)this.context).showPage(1);
				}
			} else if (this.mmTab.contains(x, y)) {
				if (this.context != null && this.context instanceof PaihangActivity) {
					((PaihangActivity)this.context).showPage(2);
				}
			}
        }
		// Returning true for every event, ACTION_DOWN included, keeps this view receiving the rest
		// of the gesture, which the release actions depend on.
		return true;
	}
}
