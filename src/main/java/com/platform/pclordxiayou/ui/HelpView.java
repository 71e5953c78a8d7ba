/*
 * Draws a full-screen help page on a canvas and turns a lift inside its back button into
 * navigation back to the hosting activity. The constructor loads the background images and the
 * button and reads the user id once. onDraw paints the layers in a fixed order and then, by the
 * mode given at construction, one block of help text: mode 0 shows general game help plus the user
 * id, and mode 1 shows league rules. Any other mode shows only the backgrounds and the button.
 * onTouchEvent feeds touches to the button, repaints only the button's area, and picks the exit
 * action from the concrete type of the Context.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.GameActivity;
import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.snowfish.android.ahelper.APaymentUnity;

public final class HelpView extends View {
	private ButtonSprite backButton;
	private CachedBitmap mainBackground;
	private CachedBitmap topBanner;
	private CachedBitmap transparentBackground;
	/**
	 * Chosen once in the constructor; only 0 and 1 select a text block in onDraw.
	 */
	private int mode;
	private Context context;
	/**
	 * Read only at construction, so the id drawn in mode 0 stays the same for the life of the
	 * view.
	 */
	long userId;

	public HelpView(Context context, int mode) {
		super(context);
		this.backButton = null;
		this.mainBackground = null;
		this.topBanner = null;
		this.transparentBackground = null;
		this.context = null;
		this.mode = 0;
		this.context = context;
		this.mode = mode;
		this.mainBackground = new CachedBitmap("mainbg.png", 1);
		this.topBanner = new CachedBitmap("duihuan_top_bg.png", 1);
		this.transparentBackground = new CachedBitmap("duihuan_touming_bg.png", 1);
		this.backButton = new ButtonSprite("duihuan_button_back_normal.png",
				"duihuan_button_back_down.png",
				"duihuan_button_back_down.png", 
				32, 12, 1);
		// The Context passed here is also the one whose concrete type onTouchEvent later checks to
		// choose how to leave.
		this.userId = APaymentUnity.getUserId(context);
	}

	/**
	 * Gives the owner a way to clear the back button's state through ButtonSprite.reset without
	 * rebuilding the view.
	 */
	public final void resetButton() {
		this.backButton.reset();
	}

	protected final void onDraw(final Canvas canvas) {
		// A fresh painter and Paint are built on each draw, so text settings never carry over from
		// one frame to the next.
		final CanvasPainter canvasPainter = new CanvasPainter(canvas);
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Layers paint back to front: the full background, then the top banner, then the
		// translucent panel at (22, 98) that the text sits on.
		canvasPainter.drawSprite(this.mainBackground, 0, 0, null);
		canvasPainter.drawSprite(this.topBanner, 0, 0, null);
		canvasPainter.drawSprite(this.transparentBackground, 22, 98, null);
		if (this.mode == 0) {
			// The title uses the opaque white from setColor; each body line after it lowers alpha
			// to 200, so the body text is dimmer than the title.
			paint.setTextSize(30.0f);
			canvasPainter.drawScaledText("游戏帮助", 355, 45, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText(
							"游戏共有4个模式：自由对战、联赛专区、筹码竞技和活动专区。",
							85, 145, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText(
							"1，自由对战：跟传统的斗地主玩法完全相同，玩家可在这里赚取游戏币；",
							50, 178, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText(
							"2，联赛专区：每轮2局，积分在参赛人数一半以上的晋级，否则被淘汰，直",
							50, 211, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText(
							"至决出冠亚季军。比赛获得冠亚季军者均可获得游戏币或冠军分奖励。",
							50, 244, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText(
							"3，筹码竞技：玩家带入一定的游戏币作为筹码，有1局制、2局制和3局制，最",
							50, 277, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText("终胜利者获得全部游戏币，否则输光带入的游戏币。", 50, 310,
							paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter
					.drawScaledText(
							"4，活动专区：本公司会定期举办各种实物奖励比赛，只要按照规则赢得比赛的",
							50, 343, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("玩家均可获得相应的大奖奖励。", 50, 376,
					paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("用户 id:" + userId, 50, 442, paint);
		} else if (this.mode == 1) {
			paint.setTextSize(30.0f);
			canvasPainter.drawScaledText("联赛帮助", 355, 45, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("1，每轮2局，积分在参赛人数一半以上的晋级，否则被淘汰(相同积分的则采", 50,
					145, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("用随机淘汰制)。", 50, 178, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("2，上轮赛分的1/10带入下一轮，每轮初始分为600+上轮赛分*0.1。",
					50, 211, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("3，每个赛区都需要最低游戏币和冠军分才能进入。", 50, 244, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("4，游戏币：比赛获得前三名均会奖励一定数量的游戏币，获得冠军奖励数量", 50,
					277, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("最丰厚。", 50, 310, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("5，冠军分：只有赢得冠军才奖励冠军分，冠军分跟游戏币一样重要。",
					50, 343, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("6，积分卡是在得分为正时才有效，得分为负时积分卡作废。在每局开始前带", 50,
					376, paint);
			paint.setTextSize(21.0f);
			paint.setAlpha(200);
			canvasPainter.drawScaledText("入，并只对该局比赛有效，另积分卡效果可累加。", 50, 409,
					paint);
		}
		// Drawn after all the text so the back button always sits on top of the page.
		this.backButton.draw(canvasPainter, null);
		super.onDraw(canvas);
	}

	public final boolean onTouchEvent(final MotionEvent motionEvent) {
		final int x = (int) motionEvent.getX();
		final int y = (int) motionEvent.getY();
		// Any ACTION_UP reaches the button even when the finger lifts outside it, so the button
		// still sees the end of a press that slid off its bounds.
		if (this.backButton.contains(x, y) || motionEvent.getAction() == MotionEvent.ACTION_UP) {
			this.backButton.onTouch(motionEvent);
			// The redraw is limited to the button's scaled rectangle, since only the button's look
			// changes on a touch.
			this.postInvalidate(this.backButton.getScaledX(),
					this.backButton.getScaledY(),
					this.backButton.getScaledX()
							+ this.backButton.getWidth2(),
					this.backButton.getScaledY()
							+ this.backButton.getHeight2());
		}
		// Leaving happens only when the finger lifts inside the button. Any
		// other context type does nothing.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.backButton.contains(x, y))
			if (this.context != null) {
				if (this.context instanceof MainActivity) {
					((MainActivity) this.context).showMainView();
				} else if (this.context instanceof MenuActivity) {
					((MenuActivity) this.context).backToPrevious();
				} else if (this.context instanceof GameActivity) {
					((GameActivity) this.context).restoreFromOverlay();
				}
				
			}
		// Every event is consumed, including ACTION_DOWN outside the button; this keeps Android
		// sending the later events of the gesture, so the final ACTION_UP arrives here.
		return true;
	}
}
