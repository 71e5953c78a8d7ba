/*
 * Feeds the level list one LevelRow per entry of GameConfig.roleNames, reading the player's gold
 * from LordDatabase on every getView. The adapter only decides which row is the player's, through
 * the view's activated state; each row draws itself from its level and that state.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.LordDatabase;

/**
 * The 25 levels, one row each: number, role name and the gold it takes. The row of the player's
 * level (GameConfig.getLevelIndex of the gold) is activated: drawn in yellow and marked.
 */
public final class LevelAdapter extends BaseAdapter {
	private Context context;

	public LevelAdapter(Context context) {
		this.context = context;
	}

	public final int getCount() {
		return GameConfig.roleNames.length;
	}

	public final Object getItem(int n) {
		return n;
	}

	public final long getItemId(int n) {
		return n;
	}

	public final View getView(int n, View view, ViewGroup parent) {
		// A recycled LevelRow is reused; level and activation are set on every call because a
		// reused row may have shown another level.
		LevelRow row = view instanceof LevelRow ? (LevelRow) view : new LevelRow(this.context);
		row.level = n;
		// getLevelIndex is compared with n + 1, so it counts levels from 1 while rows count from
		// 0: gold at level 3 marks row 2.
		row.setActivated(GameConfig.getLevelIndex(LordDatabase.getInstance().getGold(0)) == n + 1);
		// Row size is the 758 × 60 design size scaled to the screen.
		row.setLayoutParams(new AbsListView.LayoutParams((int) (758 * GameConfig.scaleX),
				(int) (60 * GameConfig.scaleY)));
		return row;
	}

	static final class LevelRow extends View {
		int level = 0;
		private CachedBitmap lineImage = new CachedBitmap("paihang_line.png", 1);

		LevelRow(Context context) {
			super(context);
		}

		@Override
		protected final void onDraw(Canvas canvas) {
			CanvasPainter p = new CanvasPainter(canvas);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			boolean mine = isActivated();
			paint.setColor(mine ? Color.YELLOW : Color.WHITE);
			paint.setTextSize(23f);
			p.drawScaledText("第" + (level + 1) + "级", 60, 38, paint);
			p.drawScaledText(GameConfig.roleNames[level], 200, 38, paint);
			p.drawScaledText("游戏币：" + GameConfig.levelThresholds[level], 380, 38, paint);
			if (mine) {
				p.drawScaledText("我的等级", 620, 38, paint);
			}
			// Separator along the bottom of the row, at design y 58 of its 60.
			p.drawSprite(this.lineImage, 0, 58, null);
			super.onDraw(canvas);
		}
	}
}
