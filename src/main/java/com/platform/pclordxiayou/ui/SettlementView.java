/*
 * Shows the champion's lottery and runs its two-tap flow: a prizeType of -1 means nothing drawn
 * yet. The first release on the button draws a prize and redraws, and later releases pass that
 * prize to the running contest. State lives in level, prizeType and prizeAmount, so setLevel must
 * be called before the view is shown for the draw to use the right room and start fresh. The
 * hand-off reaches the contest through the GameActivity context, so the view works only when
 * hosted there.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.RectScaler;

/**
 * The champion's lottery (GameActivity state 2). The first tap on the button draws one prize, the
 * second hands it to the contest, which shows the result view. Prize types are those ResultView
 * prints: 0 coins, 1 champion points, 2 phone credit, 3 phone, 1000 credit voucher.
 */
public final class SettlementView extends View {

	// Phone credit per league room: the amounts in roomNames, and 100 (the marquee's largest) for
	// the phone room.
	private static final int[] CREDITS = { 2, 5, 10, 30, 50, 100 };

	private Context context = null;
	private CachedBitmap background = null;
	/**
	 * Hit box and drawn box are this same rectangle: the 300,300 to 500,370 design area, scaled
	 * once when the view is created.
	 */
	private Rect buttonRect = RectScaler.scaledRect(300, 300, 500, 370);
	private int level = 0;
	private int prizeType = -1;
	private int prizeAmount = -1;

	public SettlementView(Context context) {
		super(context);
		this.context = context;
		background = new CachedBitmap("mainbg.png", 9);
	}

	/**
	 * Sets the room level and clears any earlier draw.
	 */
	public void setLevel(int level) {
		this.level = level;
		prizeType = -1;
		prizeAmount = -1;
	}

	public void release() {
		context = null;
	}

	/**
	 * The daily and weekly contests give a credit voucher. A league room draws evenly among coins
	 * and champion points worth its entry fee, and the credit and phone its prize banner
	 * (prizeBanners: 1 credit, 2 phone, 3 both) offers.
	 */
	private void drawPrize() {
		if (GameConfig.selectedSeat == 1 || GameConfig.selectedSeat == 2) {
			prizeType = 1000;
			// selectedSeat 1 gives a 5 voucher and 2 a 10 voucher; level plays no part in these.
			prizeAmount = GameConfig.selectedSeat == 1 ? 5 : 10;
			return;
		}
		int banner = GameConfig.prizeBanners[level];
		// Coins (0) and champion points (1) are always in the pool; the banner adds 2, 3 or both
		// after them, and kinds counts the filled slots, so -1 is never picked. Banner 3 gives
		// each of the four types a 1 in 4 chance; any banner other than 1 to 3 leaves an even draw
		// between coins and points.
		int[] pool = { 0, 1, -1, -1 };
		int kinds = 2;
		if (banner == 1 || banner == 3) {
			pool[kinds++] = 2;
		}
		if (banner == 2 || banner == 3) {
			pool[kinds++] = 3;
		}
		prizeType = pool[(int) (Math.random() * kinds)];
		if (prizeType == 0) {
			prizeAmount = GameConfig.matchFeeCoins[level];
		} else if (prizeType == 1) {
			prizeAmount = GameConfig.matchFeePoints[level];
		} else if (prizeType == 2) {
			prizeAmount = CREDITS[level];
		} else {
			// The phone prize is counted as amount 1.
			prizeAmount = 1;
		}
	}

	private String prizeText() {
		if (prizeType == 0) {
			return "您抽中" + prizeAmount + "游戏币。";
		} else if (prizeType == 1) {
			return "您抽中" + prizeAmount + "冠军分。";
		} else if (prizeType == 2) {
			return "您抽中" + prizeAmount + "元话费！";
		} else if (prizeType == 3) {
			return "您抽中小米手机！";
		}
		// Any other type, which here is only the 1000 voucher, gets the voucher text.
		return "您获得一张" + prizeAmount + "元话费券。";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CanvasPainter painter = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		painter.fillColor(Color.BLACK);
		painter.drawSprite(background, 0, 0, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(36);
		painter.drawScaledText("冠军抽奖", 328, 120, paint);
		paint.setTextSize(25);
		painter.drawScaledText(prizeType == -1 ? "恭喜您获得冠军，点击按钮抽奖。" : prizeText(), 220, 220, paint);
		// Placeholder button: a plain box with its word.
		paint.setColor(Color.rgb(200, 60, 30));
		canvas.drawRect(buttonRect, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		painter.drawScaledText(prizeType == -1 ? "抽奖" : "确定", 370, 345, paint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& buttonRect.contains((int) event.getX(), (int) event.getY())) {
			// The first tap only draws and redraws; once a prize exists, a tap hands it to
			// LeagueContest.showResult, which pays it and opens the result view.
			if (prizeType == -1) {
				drawPrize();
				postInvalidate();
			} else {
				((GameActivity) context).gameView.updateThread.state.contest.showResult(prizeType, prizeAmount);
			}
		}
		return true;
	}
}
