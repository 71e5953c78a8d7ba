/*
 * Draws one of four promotion panels chosen by promoType and handles its buttons. Type 0 shows a
 * recharge offer with rechargeButton, while types 1 to 3 show contests with joinButton. Any other
 * value draws only what View itself draws, and no release has any effect. Types 2 and 3 show or
 * hide joinButton from the current date, and onTouchEvent repeats the same date test so a hidden
 * button does nothing. A join is refused with a toast while GameConfig.loginFlag is "false" or
 * blank; otherwise it sets the global room and seat and hands off to the host activity.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.smspay.mm.ShopManager;

import java.util.Calendar;

public final class PromoView extends View {
	private CachedBitmap firstChargeImage = null;
	private CachedBitmap bgImage = null;
	private CachedBitmap dailyImage = null;
	private CachedBitmap weeklyImage = null;
	private CachedBitmap lineImage = null;

	/**
	 * Both buttons are built at 633,32; onTouchEvent tests rechargeButton first in its
	 * pressed-state step, whatever promoType is.
	 */
	private ButtonSprite rechargeButton = null;
	private ButtonSprite joinButton = null;

	private Activity activity = null;
	/**
	 * Fixed at construction; onDraw and onTouchEvent both branch on it, so one view always shows
	 * the same panel.
	 */
	private int promoType = 0;

	private Toast toast = null;

	public PromoView(Activity activity, int pt) {
		super(activity);

		this.activity = activity;
		this.promoType = pt;

		this.firstChargeImage = new CachedBitmap("shouchong.png",
				12);
		this.bgImage = new CachedBitmap("huodong_bg2.png",
				12);
		this.dailyImage = new CachedBitmap("huodong_meiri.png",
				12);
		this.weeklyImage = new CachedBitmap("huodong_meizhou.png",
				12);

		this.lineImage = new CachedBitmap("paihang_line.png",
				12);

		this.rechargeButton = new ButtonSprite(
				"paihang_button_chongzhi_normal.png",
				"paihang_button_chongzhi_down.png",
				"paihang_button_chongzhi_down.png", 633, 32,
				12);
		this.joinButton = new ButtonSprite(
				"huodong_button_canjia_normal.png",
				"huodong_button_canjia_down.png",
				"huodong_button_canjia_down.png",
				"huodong_button_canjia_down.png", 633, 32,
				12);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		CanvasPainter p = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Each panel is wrapped in its own try, so an exception logs its message and skips the
		// rest of that panel, while super.onDraw still runs.
		if (this.promoType == 0) {
			try {
				// 首充翻倍
				p.drawSprite(this.firstChargeImage, 13, 7, null);
				p.drawSprite(this.lineImage, 13, 202, paint);

				// setColor replaces the alpha along with the colour, so setAlpha(200) has to
				// follow each setColor to keep the text translucent.
				paint.setColor(Color.YELLOW);
				paint.setTextSize(26f);
				paint.setAlpha(200);
				p.drawScaledText("首充翻倍，充多送多!!", 363, 52, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				// The status line depends only on GameSettings.isFirstLaunch; the button below is
				// drawn either way.
				if (GameSettings.getInstance().isFirstLaunch()) {
					p.drawScaledText("正在进行", 363, 92, paint);
				} else {
					p.drawScaledText("已参加", 363, 92, paint);
				}

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("内容：首次充值，赠送同等价值的游", 363, 132, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("戏道具，每个账号仅一次机会.", 363, 172, paint);

				rechargeButton.draw(p, null);
			} catch (Exception e) {
				Log.e("PF_TAG", e.getMessage());
			}
		} else if (this.promoType == 1) {
			try {
				// 打比赛，送话费
				p.drawSprite(this.bgImage, 13, 7, null);
				p.drawSprite(this.lineImage, 13, 202, paint);

				paint.setColor(Color.YELLOW);
				paint.setTextSize(26f);
				paint.setAlpha(200);
				p.drawScaledText("打比赛，送话费!!", 363, 52, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("正在进行（任意时段）", 363, 92, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("内容：赢话费区，每场前500名获得第", 363,
						132, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("一名者，就送话费，送完即止。", 363, 172, paint);

				joinButton.draw(p, null);
			} catch (Exception e) {
				Log.e("PF_TAG", e.getMessage());
			}
		} else if (this.promoType == 2) {
			try {
				// 每日话费赛
				java.util.Calendar c = java.util.Calendar.getInstance();
				// Today as year * 1000 + day of year is compared with the stored day. For example,
				// with a stored 2026120, day 2026120 shows the joined text and 2026121 or 2027001
				// shows the running text.
				int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);

				p.drawSprite(this.dailyImage, 13, 7, null);
				p.drawSprite(this.lineImage, 13, 202, paint);

				paint.setColor(Color.YELLOW);
				paint.setTextSize(26f);
				paint.setAlpha(200);
				p.drawScaledText("每日话费赛(前1000名)!", 363, 52, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				if (day > GameSettings.getInstance().getMeiriSaiDay()) {
					p.drawScaledText("正在进行（每日1次）", 363, 92, paint);
				} else {
					p.drawScaledText("今日已参加", 363, 92, paint);
				}

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("内容：获得第一名者，送话费。", 363, 132, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				// The fee shown is GameConfig.minCoins, the same threshold onTouchEvent checks
				// before disabling joinButton for this panel.
				p.drawScaledText("报名费：" + GameConfig.minCoins + "金币", 363, 172, paint);

				// Same test as the status line: once the stored day reaches today, the button is
				// hidden until the next day.
				if (day > GameSettings.getInstance().getMeiriSaiDay()) {
					joinButton.draw(p, null);
				}
			} catch (Exception e) {
				Log.e("PF_TAG", e.getMessage());
			}
		} else if (this.promoType == 3) {
			try {
				// 每周大奖话费赛
				java.util.Calendar c = java.util.Calendar.getInstance();
				// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7); on, say, a
				// Wednesday the schedule text shows and the button is not drawn.
				int day = c.get(Calendar.DAY_OF_WEEK);

				p.drawSprite(this.weeklyImage, 13, 7, null);
				p.drawSprite(this.lineImage, 13, 202, paint);

				paint.setColor(Color.YELLOW);
				paint.setTextSize(26f);
				paint.setAlpha(200);
				p.drawScaledText("每周大奖赛(前5000名)!", 363, 52, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
					p.drawScaledText("正在进行", 363, 92, paint);
				} else {
					p.drawScaledText("每周六日准时举行", 363, 92, paint);
				}

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				p.drawScaledText("内容：获得第一名者，送话费。", 363, 132, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(23f);
				paint.setAlpha(200);
				// The fee shown is GameConfig.maxCoins, the threshold onTouchEvent checks for this
				// panel.
				p.drawScaledText("报名费：" + GameConfig.maxCoins + "金币", 363, 172, paint);

				if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
					joinButton.draw(p, null);
				}
			} catch (Exception e) {
				Log.e("PF_TAG", e.getMessage());
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();

		// Pressed-state step, as in the action step below, uses the truncated touch point and
		// repaints only the touched button's rectangle.
		if (rechargeButton.contains(x, y)) {
			rechargeButton.onTouch(me);
			this.postInvalidate(rechargeButton.getScaledX(),
					rechargeButton.getScaledY(),
					rechargeButton.getScaledX() + rechargeButton.getWidth2(),
					rechargeButton.getScaledY() + rechargeButton.getHeight2());
		} else if (joinButton.contains(x, y)) {
			joinButton.onTouch(me);
			this.postInvalidate(joinButton.getScaledX(),
					joinButton.getScaledY(), joinButton.getScaledX()
							+ joinButton.getWidth2(), joinButton.getScaledY()
							+ joinButton.getHeight2());
		}

		// Computed on every event but used only on ACTION_UP for types 2 and 3; day uses the same
		// year * 1000 + day-of-year form as onDraw.
		java.util.Calendar c = java.util.Calendar.getInstance();
		int day = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
		int week = c.get(Calendar.DAY_OF_WEEK);

		if (me.getAction() == MotionEvent.ACTION_UP) {
			// Each branch pairs a promoType with the button that panel draws, so releasing over
			// the other, undrawn button does nothing.
			if (this.promoType == 0 && rechargeButton.contains(x, y)) {
				ShopManager.getInstance().buy(this.activity, 3);
			} else if (this.promoType == 1 && joinButton.contains(x, y)) {
				// The login flag is compared after trimming, so " false " and "   " also show the
				// toast.
				if (GameConfig.loginFlag.trim().equals("false")
						|| GameConfig.loginFlag.trim().equals("")) {
					if (toast == null) {
						toast = Toast.makeText(this.activity, "尊敬的玩家，该活动正在筹备中，敬请期待。",
								Toast.LENGTH_LONG);
					} else {
						toast.setText("尊敬的玩家，该活动正在筹备中，敬请期待。");
					}
					toast.show();
				} else {
					// Room and seat are set in GameConfig before the host activity is called; the
					// contest types use seat 1 and 2 instead of -1.
					GameConfig.currentRoomIndex = 1;
					GameConfig.selectedSeat = -1;
					if (this.activity != null
							&& this.activity instanceof MainActivity) {
						((MainActivity) this.activity).openMenu();
					} else if (this.activity != null
							&& this.activity instanceof MenuActivity) {
						((MenuActivity) this.activity).backToPrevious();
						((MenuActivity) this.activity).refreshSelection();
					}
				}
			} else if (this.promoType == 2 && joinButton.contains(x, y)) {
				// 每日话费赛
				if (day <= GameSettings.getInstance().getMeiriSaiDay()) {
					// 每天一次话费赛
					return true;
				}
				// Reached only when today's day is past the stored day, the same condition
				// that shows the button.
				if (GameConfig.loginFlag.trim().equals("false")
						|| GameConfig.loginFlag.trim().equals("")) {
					if (toast == null) {
						toast = Toast.makeText(this.activity, "尊敬的玩家，该活动正在筹备中，敬请期待。",
								Toast.LENGTH_LONG);
					} else {
						toast.setText("尊敬的玩家，该活动正在筹备中，敬请期待。");
					}
					toast.show();
				} else {
					// joinButton is disabled only when both the coin and guanjunfen thresholds are
					// met; the room, seat and contest entry below run either way.
					if (LordDatabase.getInstance().getGold(0) >= GameConfig.minCoins
							&& LordDatabase.getInstance().getGuanjunfen() >= GameConfig.minRank) {
						// 报名资格检查
						joinButton.setDisabled(true);
					}

					GameConfig.currentRoomIndex = 1;
					GameConfig.selectedSeat = 1;

					if (this.activity != null
							&& this.activity instanceof MainActivity) {
						((MainActivity) this.activity).enterContestOne();
					} else if (this.activity != null
							&& this.activity instanceof MenuActivity) {
						((MenuActivity) this.activity).enterContestOne();
					}
				}
			} else if (this.promoType == 3 && joinButton.contains(x, y)) {
				// 每周大奖话费赛
				if (!(week == Calendar.SATURDAY || week == Calendar.SUNDAY)) {
					// On weekdays a release is ignored, matching onDraw, which does not draw the
					// button then.
					return true;
				}
				if (GameConfig.loginFlag.trim().equals("false")
						|| GameConfig.loginFlag.trim().equals("")) {
					if (toast == null) {
						toast = Toast.makeText(this.activity, "尊敬的玩家，该活动正在筹备中，敬请期待。",
								Toast.LENGTH_LONG);
					} else {
						toast.setText("尊敬的玩家，该活动正在筹备中，敬请期待。");
					}
					toast.show();
				} else {
					// Same check as the daily contest but against maxCoins and maxRank.
					if (LordDatabase.getInstance().getGold(0) >= GameConfig.maxCoins
							&& LordDatabase.getInstance().getGuanjunfen() >= GameConfig.maxRank) {
						// 报名资格检查
						joinButton.setDisabled(true);
					}

					GameConfig.currentRoomIndex = 1;
					GameConfig.selectedSeat = 2;
					if (this.activity != null
							&& this.activity instanceof MainActivity) {
						((MainActivity) this.activity).enterContestTwo();
					} else if (this.activity != null
							&& this.activity instanceof MenuActivity) {
						((MenuActivity) this.activity).enterContestTwo();
					}
				}
			}
		}

		// Always true, so the view keeps receiving the gesture after ACTION_DOWN; the early
		// returns above are true as well.
		return true;
	}

}
