/*
 * Paints one row of a ranking list: a place marker on the left, a name and score on the right, and
 * a divider line. The row knows its zero-based position and a type, 0 for game coins and 1 for
 * champion points, and reads the matching entry from the shared list. When the player's own
 * computed rank equals the row's place, the row shows the player's label and current value from
 * LordDatabase instead of the list entry.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.data.RankEntry;

import java.util.List;

public final class RankItemView extends View {
	private CachedBitmap lineImage = null;
	private CachedBitmap firstPlaceImage = null;
	private CachedBitmap secondPlaceImage = null;
	private CachedBitmap thirdPlaceImage = null;
	/**
	 * Zero-based; the displayed place is position + 1, so position 0 is first place.
	 */
	private int position = 0;
	/**
	 * Raw list whose elements are cast to RankEntry at draw time; a row showing the player's own
	 * data does not read it.
	 */
	private List rankList = null;
	/**
	 * Any value other than 0 or 1 draws only the divider.
	 */
	private int type = 0;
	
	public RankItemView(Context context, int position, int type, List rankList) {
		super(context);
		this.position = position;
		this.type = type;
		this.rankList = rankList;
		
		this.firstPlaceImage = new CachedBitmap("paihang_guanjun.png", 1);
		this.secondPlaceImage = new CachedBitmap("paihang_yajun.png", 1);
		this.thirdPlaceImage = new CachedBitmap("paihang_jijun.png", 1);
		this.lineImage = new CachedBitmap("paihang_line.png", 1);
	}
	
	protected void onDraw(Canvas canvas) {
		// A new wrapper and Paint are built on every draw, so style changes made here never carry
		// over between rows or frames.
		CanvasPainter mCanvas = new CanvasPainter(canvas);
        Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		if (this.type == 0) {
			// The player's rank is recomputed from the current gold on each draw, so the player's
			// row follows balance changes without the view being rebuilt.
			int myRank = AppInitializer.getCoinRank(LordDatabase.getInstance().getGold(0));
			if (this.position == 0) {
				mCanvas.drawSprite(this.firstPlaceImage, 130, 17, null);
			} else if (this.position == 1) {
				mCanvas.drawSprite(this.secondPlaceImage, 130, 17, null);
			} else if (this.position == 2) {
				mCanvas.drawSprite(this.thirdPlaceImage, 130, 17, null);
			} else {
				mPaint.setTextSize(28);
				mPaint.setAlpha(200);
				mCanvas.drawTextAt("第" + (this.position + 1) + "名", 113, 52, mPaint);
			}
			// Example: myRank 5 matches position 4, so that row shows 我 and the player's own coins
			// rather than the list's entry at index 4.
			if (myRank == this.position + 1) {
				mPaint.setTextSize(23);
				mPaint.setAlpha(200);
				mCanvas.drawTextAt("我", 278, 32, mPaint);
	        	mPaint.setTextSize(23);
	        	mPaint.setAlpha(200);
	        	mCanvas.drawTextAt("游戏币：" + LordDatabase.getInstance().getGold(0), 278, 72, mPaint);
			} else {
				mPaint.setTextSize(23);
				mPaint.setAlpha(200);
				mCanvas.drawTextAt("昵称：" + ((RankEntry)this.rankList.get(this.position)).nicknameCoin, 278, 32, mPaint);
	        	mPaint.setTextSize(23);
	        	mPaint.setAlpha(200);
	        	mCanvas.drawTextAt("游戏币：" + ((RankEntry)this.rankList.get(this.position)).coins, 278, 72, mPaint);
			}
		} else if (this.type == 1) {
			// Same layout as the coin branch, but ranked and labeled by champion points.
			int myRank = AppInitializer.getChampionRank(LordDatabase.getInstance().getGuanjunfen());
			if (this.position == 0) {
				mCanvas.drawSprite(this.firstPlaceImage, 130, 17, null);
			} else if (this.position == 1) {
				mCanvas.drawSprite(this.secondPlaceImage, 130, 17, null);
			} else if (this.position == 2) {
				mCanvas.drawSprite(this.thirdPlaceImage, 130, 17, null);
			} else {
				mPaint.setTextSize(28);
				mPaint.setAlpha(200);
				mCanvas.drawTextAt("第" + (this.position + 1) + "名", 113, 52, mPaint);
			}
			if (myRank == this.position + 1) {
				mPaint.setTextSize(23);
				mPaint.setAlpha(200);
				mCanvas.drawTextAt("我", 278, 32, mPaint);
	        	mPaint.setTextSize(23);
	        	mPaint.setAlpha(200);
	        	mCanvas.drawTextAt("冠军分：" + LordDatabase.getInstance().getGuanjunfen(), 278, 72, mPaint);
			} else {
				mPaint.setTextSize(23);
				mPaint.setAlpha(200);
				mCanvas.drawTextAt("昵称：" + ((RankEntry)this.rankList.get(this.position)).nicknameChampion, 278, 32, mPaint);
	        	mPaint.setTextSize(23);
	        	mPaint.setAlpha(200);
	        	mCanvas.drawTextAt("冠军分：" + ((RankEntry)this.rankList.get(this.position)).championPoints, 278, 72, mPaint);
			}
		}
		// Drawn with mPaint, which by now carries alpha 200 for types 0 and 1 and full opacity
		// otherwise.
		mCanvas.drawSprite(this.lineImage, 0, 88, mPaint);
		super.onDraw(canvas);
	}
}
