/*
 * Renders the end-of-round overlay on the game table and handles its buttons. The caller sets the
 * figures with setResult, shows the panel with setShown(0) and calls updateFade each frame, so the
 * panel fades in after one second. Draws and touches are routed here, and touches are ignored
 * until the panel is fully opaque. Room 0 shows points with their factors, total gold and 2x/3x
 * score-card buttons, whose AlertDialog listeners receive this panel and write cardMultiplier.
 * Room 2 shows chips won or lost and total gold, and Next starts a new round only when player 0's
 * gold covers the room's stake.
 */
package com.platform.pclordxiayou.dialog;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.platform.pclordxiayou.activity.ActivityMessageHandler;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.DigitBitmaps;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.pclordxiayou.engine.GameTable;

import org.solvalia.lib.R;

public final class RoundResultPanel {
	/**
	 * Round score: its sign picks win or lose art and the minus sprite, and the confirm listeners
	 * read it to credit gold.
	 */
	int score;
	int baseScore;
	int mode;
	private CachedBitmap endImage = null;
	/**
	 * Bitmaps are chosen in pairs. The plain header and footer are used when player 0's role is 2,
	 * and the Other ones for any other role. Each comes in a win variant for score > 0 and a lose
	 * variant otherwise.
	 */
	private CachedBitmap winHeaderPositive = null;
	private CachedBitmap winHeaderOther = null;
	private CachedBitmap loseHeader = null;
	private CachedBitmap loseHeaderOther = null;
	private CachedBitmap winFooter = null;
	private CachedBitmap winFooterOther = null;
	private CachedBitmap loseFooter = null;
	private CachedBitmap loseFooterOther = null;
	private CachedBitmap moneyBg = null;
	
	private ButtonSprite backButton = null;
	private ButtonSprite nextButton = null;
	private ButtonSprite doubleCardButton = null;
	private ButtonSprite tripleCardButton = null;
	
	private GameTable table = null;
	/**
	 * Time the panel was shown; 0 means no fade step is pending.
	 */
	private long fadeStartTime;
	private DigitBitmaps numberDisplay = null;
	/**
	 * Alpha from 0 to 255 applied to everything drawn; touches are ignored until it reaches 255.
	 */
	private int fadeAlpha = 0;
	private boolean shown = false;
	
	private CachedBitmap currencySign = null;
	/**
	 * Room-0 round score as drawn; it stays 3 until setResult replaces it.
	 */
	private int points = 3;
	/**
	 * Factor drawn after points, only when it is greater than 1.
	 */
	private int multiplier = 0;
	/**
	 * When true, an extra X2 factor is drawn.
	 */
	private boolean doubled = false;
	
	/**
	 * -1 means no score card has been applied this round. The confirm listeners set it to 2 or 3,
	 * which appends that factor and makes later card presses show the once-per-round notice.
	 * setResult puts it back to -1.
	 */
	int cardMultiplier = -1;
	
	public RoundResultPanel(GameTable table) {
		this.table = table;
		this.endImage = new CachedBitmap("end.png", 3);
		this.backButton = new ButtonSprite("back_up.png", "back_down.png", "back_down.png", 561, 326, 3);
		this.nextButton = new ButtonSprite("next_up.png", "next_down.png", "next_down.png", 642, 326, 3);
		this.doubleCardButton = new ButtonSprite("mmpay_out_jifen1.png", "mmpay_out_jifen1.png", "mmpay_out_jifen1.png", 300, 345, 3);
		this.tripleCardButton = new ButtonSprite("mmpay_out_jifen2.png", "mmpay_out_jifen2.png", "mmpay_out_jifen2.png", 420, 345, 3);
		this.winHeaderPositive = new CachedBitmap("dzws.png", 3);
		this.winHeaderOther = new CachedBitmap("pmws.png", 3);
		this.loseHeader = new CachedBitmap("dzsl.png", 3);
		this.loseHeaderOther = new CachedBitmap("pmsl.png", 3);
		this.winFooter = new CachedBitmap("dzy.png", 3);
		this.winFooterOther = new CachedBitmap("nmy.png", 3);
		this.loseFooter = new CachedBitmap("dzs.png", 3);
		this.loseFooterOther = new CachedBitmap("nms.png", 3);
		this.moneyBg = new CachedBitmap("moneybg.png", 3);
		this.numberDisplay = new DigitBitmaps(table.activity, "num");
		this.currencySign = new CachedBitmap("fuhao.png", 3);
		this.fadeAlpha = 0;
		this.fadeStartTime = 0;
		this.shown = false;
	}

	/**
	 * Call once per frame. Nothing changes until more than 1000 ms after setShown(0); then each
	 * call adds 50, so alpha goes 50, 100, 150, 200, 250, 255 over six calls.
	 */
	public final void updateFade() {
		if (shown) {
			if (fadeStartTime > 0 && (System.currentTimeMillis() - fadeStartTime) > 1000) {
				fadeAlpha += 50;
				if (fadeAlpha > 255) {
					fadeAlpha = 255;
				}
			}
			// Clearing the start time at full opacity stops further steps until the next show.
			if (fadeAlpha == 255) {
				fadeStartTime = 0;
			}
		}
	}

	/** 0 shows the panel and starts the fade-in; any other value hides it. */
	public final void setShown(int shown) {
		if (shown == 0) {
			this.shown = true;
			this.fadeStartTime = System.currentTimeMillis();
		} else {
			// Hiding also resets alpha, so the next show fades in from transparent and touches
			// stay blocked until the fade finishes.
			this.shown = false;
			this.fadeStartTime = 0;
			this.fadeAlpha = 0;
		}
	}

	/**
	 * Resets cardMultiplier so a card can be used in the new round. Call this before setShown(0)
	 * so the first visible frame draws the new figures.
	 */
	public final void setResult(int score, int baseScore, int mode, int points, int multiplier, boolean doubled) {
		this.score = score;
		this.baseScore = baseScore;
		this.mode = mode;
		this.points = points;
		this.multiplier = multiplier;
		this.doubled = doubled;
		cardMultiplier = -1;
	}

	public final void draw(CanvasPainter painter) {
		if (shown) {
			Paint paint = new Paint();
			paint.setColor(0xFF000000);
			paint.setAlpha(fadeAlpha);
			// The black backdrop is drawn at a fixed strength once any fade has begun, while the
			// sprites follow fadeAlpha.
			if (fadeAlpha > 0) {
				painter.fillColor(0xB0000000);
			}
			painter.drawSprite(endImage, 101, 165, paint);
			// A score of exactly 0 gets the lose art.
			if (this.table.players[0].role == 2) {
				if (score > 0) {
					painter.drawSprite(winHeaderPositive, 292, 184, paint);
					painter.drawSprite(winFooter, 0, 122, paint);
				} else {
					painter.drawSprite(loseHeader, 292, 184, paint);
					painter.drawSprite(loseFooter, 0, 122, paint);
				}
			} else {
				if (score > 0) {
					painter.drawSprite(winHeaderOther, 292, 184, paint);
					painter.drawSprite(winFooterOther, 0, 122, paint);
				} else {
					painter.drawSprite(loseHeaderOther, 292, 184, paint);
					painter.drawSprite(loseFooterOther, 0, 122, paint);
				}
			}
			// The digits shift 30 px to the right when the minus sprite is drawn in front of them.
			int delta = 0;
			// Rooms other than 0 and 2 draw only the background and header art, with no buttons or
			// numbers.
			if(GameConfig.currentRoomIndex == 0) {
				doubleCardButton.draw(painter, paint); tripleCardButton.draw(painter, paint);
				backButton.draw(painter, paint); nextButton.draw(painter, paint);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setFakeBoldText(true);
				paint.setTextSize(22);
				painter.drawScaledText("本局得分:", 264, 275, paint);
				painter.drawSprite(moneyBg, 369, 253, paint);
				paint.setTextSize(22);
				painter.drawScaledText("总  成  绩:", 264, 320, paint);
				painter.drawSprite(moneyBg, 369, 300, paint);
				// Gold is re-read on every draw, so a confirmed card's gold update appears on the
				// next frame.
				int gold = LordDatabase.getInstance().getGold(0);
				if (score < 0) {
					painter.drawSprite(currencySign, 425, 254, paint);
					delta = 30;
				}
				numberDisplay.drawNumber(painter, paint, points, 425 + delta, 246, 0);
				// text mirrors the drawn string, and each factor is placed 27 px per character of
				// it. Example with delta 0, points 12, multiplier 3 and doubled: X at 484 and 3 at
				// 506, then X at 538 and 2 at 560.
				String text = String.valueOf(points);
				if(multiplier > 1) {
					paint.setTextSize(25);
					int offset = text.length();
					text = text + "X" + multiplier;
					painter.drawScaledText("X", 425 + offset * 27 + delta + 5, 272, paint);
					numberDisplay.drawNumber(painter, paint, multiplier, 425 + offset * 27 + delta + 27, 246, 0);
				}
				if(doubled) {
					paint.setTextSize(25);
					int offset = text.length();
					text = text + "X2";
					painter.drawScaledText("X", 425 + offset * 27 + delta + 5, 272, paint);
					numberDisplay.drawNumber(painter, paint, 2, 425 + offset * 27 + delta + 27, 246, 0);
				}
				// The card factor comes last, after multiplier and doubled.
				if(cardMultiplier >= 0) {
					paint.setTextSize(25);
					int offset = text.length();
					text = text + "X" + cardMultiplier;
					painter.drawScaledText("X", 425 + offset * 27 + delta + 5, 272, paint);
					numberDisplay.drawNumber(painter, paint, cardMultiplier, 425 + offset * 27 + delta + 27, 246, 0);
				}
				numberDisplay.drawNumber(painter, paint, gold, 425, 295, 0);
			} else if(GameConfig.currentRoomIndex == 2) {
				backButton.draw(painter, paint); nextButton.draw(painter, paint);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setFakeBoldText(true);
				paint.setTextSize(22);
				if (score < 0) {
					painter.drawScaledText("输筹码:", 264, 268, paint);
				} else {
					painter.drawScaledText("赢筹码:", 264, 268, paint);
				}
				painter.drawSprite(moneyBg, 368, 248, paint);
				paint.setTextSize(22);
				painter.drawScaledText("总游戏币:", 264, 315, paint);
				painter.drawSprite(moneyBg, 368, 298, paint);
				int gold = LordDatabase.getInstance().getGold(0);
				if (score < 0) {
					painter.drawSprite(currencySign, 425, 250, paint);
					delta = 30;
				}
				// Room 2 shows the magnitude of the score; the minus sprite carries the sign.
				numberDisplay.drawNumber(painter, paint, Math.abs(score), 425 + delta, 241, 0);
				numberDisplay.drawNumber(painter, paint, gold, 425, 290, 0);
			} 
		}
	}

	/**
	 * Every event goes to all four buttons for their pressed look, but only ACTION_UP acts. It
	 * takes the first hit among back, next, 2x card and 3x card. The event is always reported
	 * consumed.
	 */
	public final boolean handleTouch(MotionEvent event) {
		if (shown && fadeAlpha >= 255) {
			doubleCardButton.onTouch(event); tripleCardButton.onTouch(event);
			backButton.onTouch(event); nextButton.onTouch(event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (backButton.contains(x, y)) {
					table.activity.finish();
				} else if (nextButton.contains(x, y)) {
					if(GameConfig.currentRoomIndex == 0) {
						// Room 0 checks player 0's gold against baseBets and room 2 against
						// chipStakes, both indexed by the activity's level. If the gold is short,
						// message 1004 goes to ActivityMessageHandler and the panel stays up. In
						// other rooms Next does nothing.
						if (LordDatabase.getInstance().getGold(0) >= GameConfig.baseBets[table.activity.level]) {
							// Hiding first resets the fade, so the panel is gone and takes no
							// input when the new round starts.
							setShown(1);
							table.startRound();
						} else {
							ActivityMessageHandler.getInstance().sendEmptyMessage(1004);
						}
					} else if(GameConfig.currentRoomIndex == 2) {
						if (LordDatabase.getInstance().getGold(0) >= GameConfig.chipStakes[table.activity.level]) {
							setShown(1);
							table.startRound();
						} else {
							ActivityMessageHandler.getInstance().sendEmptyMessage(1004);
						}
					}
				} else if(doubleCardButton.contains(x, y)) {
					// With no cards of this kind, buying is offered instead. A score of 0 counts as
					// non-positive and gets the "negative score" notice.
					if(GameSettings.getInstance().getJifen(2) > 0) {
						// Only a positive score can use a card. The confirm dialog shows the
						// current 2x count, and only its OK button changes anything.
						if(score > 0) {
							// Either card type blocks the other, since both confirm listeners
							// write the same cardMultiplier.
							if(cardMultiplier >= 0) {
								/** 每局只可使用一次积分卡哦，亲，下次再用吧。 */
                    			new AlertDialog.Builder(table.activity).setTitle(R.string.prompt_title) 
                    				 .setMessage("每局只可使用一次积分卡哦，亲，下次再用吧。")
                    				 .setPositiveButton("确定", new Acknowledge2xOnceListener(this)).show(); 
							} else {
								/** 使用[2倍积分卡]可以让你本局得分翻倍，您目前共有xx张[2倍积分卡],确定使用一张[2倍积分卡]吗？ */
                    			new AlertDialog.Builder(table.activity).setTitle(R.string.prompt_title) 
                    				 .setMessage("使用[2倍积分卡]可以让你本局得分翻倍，您目前共有" + GameSettings.getInstance().getJifen(2) + "张[2倍积分卡],确定使用一张[2倍积分卡]吗？") 
                    				 .setNegativeButton("取消", new Cancel2xListener(this))
				                     .setPositiveButton("确定", new Confirm2xListener(this)).show();
							}
						} else {
							/** 使用[2倍积分卡]可以让你本局得分翻倍，您本局得分为负，不可使用积分卡哦。 */
							new AlertDialog.Builder(table.activity).setTitle(R.string.prompt_title) 
               					 .setMessage("使用[2倍积分卡]可以让你本局得分翻倍，您本局得分为负，不可使用积分卡哦。")
               					 .setPositiveButton("确定", new Acknowledge2xNegativeListener(this)).show(); 
						}
					} else {
						// With no 2x cards left, the press goes to the activity's buyScoreCard(2)
						// instead.
						table.activity.buyScoreCard(2);
					}
				} else if(tripleCardButton.contains(x, y)) {
					if(GameSettings.getInstance().getJifen(3) > 0) {
						// Same flow as the 2x card, but Confirm3xListener credits twice the score:
						// a score of 10 adds 20 gold.
						if(score > 0) {
							if(cardMultiplier >= 0) {
								/** 每局只可使用一次积分卡哦，亲，下次再用吧。 */
                    			new AlertDialog.Builder(table.activity).setTitle(R.string.prompt_title) 
                    				 .setMessage("每局只可使用一次积分卡哦，亲，下次再用吧。")
                    				 .setPositiveButton("确定", new Acknowledge3xOnceListener(this)).show(); 
							} else {
								/** 使用[3倍积分卡]可以让你本局得分翻倍，您目前共有xx张[3倍积分卡],确定使用一张[3倍积分卡]吗？ */
                    			new AlertDialog.Builder(table.activity).setTitle(R.string.prompt_title) 
                    				 .setMessage("使用[3倍积分卡]可以让你本局得分翻倍，您目前共有" + GameSettings.getInstance().getJifen(3) + "张[3倍积分卡],确定使用一张[3倍积分卡]吗？") 
                    				 .setNegativeButton("取消", new Cancel3xListener(this))
				                     .setPositiveButton("确定", new Confirm3xListener(this)).show();
							}
						} else {
							/** 使用[3倍积分卡]可以让你本局得分翻倍，您本局得分为负，不可使用积分卡哦。 */
							new AlertDialog.Builder(table.activity).setTitle(R.string.prompt_title) 
               					 .setMessage("使用[3倍积分卡]可以让你本局得分翻倍，您本局得分为负，不可使用积分卡哦。")
               					 .setPositiveButton("确定", new Acknowledge3xNegativeListener(this)).show(); 
						}
					} else {
						// With no 3x cards left, the press goes to buyScoreCard(3).
						table.activity.buyScoreCard(3);
					}
				}
			}
		}

		return true;
	}

	public final boolean isShown() {
		return shown;
	}
	
	/**
	 * Resets all four buttons, including the card buttons, which are not drawn in room 2.
	 */
	public final void releaseButtons() {
		doubleCardButton.reset(); tripleCardButton.reset();
		backButton.reset(); nextButton.reset();
	}
}
