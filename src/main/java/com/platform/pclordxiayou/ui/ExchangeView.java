/*
 * Draws and handles a full-screen exchange page with three tabs, chosen by mode: coupon exchange,
 * activation-code entry and exchange history. onDraw reads coupon counts and history from
 * LordDatabase on every frame and paints the background, the active tab's content, then the back
 * button and tab titles. onTouchEvent switches tabs on ACTION_DOWN and runs actions on ACTION_UP.
 * On the coupon tab, an action zeroes one coupon count, writes a history line and sends a request
 * string; on the code tab, it checks the entered code and grants gold. The hosting activity may be
 * MainActivity or MenuActivity, and both branches are handled everywhere.
 */
package com.platform.pclordxiayou.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.data.SeatStats;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.umeng.a.a_2;

import java.util.ArrayList;

/**
 * Final View that keeps its own tab state; the host activity supplies the text field (hintInput)
 * used on the activation tab.
 */
public final class ExchangeView extends View {
	
	/**
	 * Host context, cast to MainActivity or MenuActivity to reach hintInput and navigation; each
	 * use checks it for null first.
	 */
	private Context context = null;
	private CachedBitmap background = null;
	private CachedBitmap topBackground = null;
	private CachedBitmap transparentBackground = null;
	private CachedBitmap flowerCard = null;
	private CachedBitmap exchangedStamp = null;
	private CachedBitmap divider = null;
	private CachedBitmap selectedTitle = null;
	
	private ButtonSprite couponTitle = null;
	private ButtonSprite activationCodeTitle = null;
	private ButtonSprite historyTitle = null;
	
	private ButtonSprite backButton = null;
	
	/**
	 * One exchange button per coupon row, spaced 90 px apart vertically; index 0 also serves as
	 * the submit button on the activation tab.
	 */
	private ButtonSprite[] exchangeButtons = new ButtonSprite[4];
	/**
	 * Set to true after a successful exchange so the row shows the exchanged stamp instead of its
	 * button; the shown code never sets it back to false.
	 */
	private boolean[] buttonPressed = new boolean[4];
	
	private int mode = 0; // 0: 话费卡兑换，1：激活码兑换，2：兑换记录
	
	/**
	 * One Toast created on first use and then reused through setText, so every message goes
	 * through the same instance.
	 */
	private Toast toast = null;
	
	public ExchangeView(Context context) {
		super(context);
		this.context = context;
		background = new CachedBitmap("mainbg.png", 1);
		topBackground = new CachedBitmap("duihuan_top_bg.png", 1);
		transparentBackground = new CachedBitmap("duihuan_touming_bg.png", 1);
		flowerCard = new CachedBitmap("duihuan_huafeika.png", 1);
		exchangedStamp = new CachedBitmap("duihuan_yiduihuan.png", 1);
		divider = new CachedBitmap("paihang_line.png", 1);
		selectedTitle = new CachedBitmap("paihang_title_selected.png", 1);
		
		couponTitle = new ButtonSprite("duihuan_jjuanquan_title.png", "duihuan_jjuanquan_title.png", "duihuan_jjuanquan_title.png", 176, 0, 1);
		activationCodeTitle = new ButtonSprite("duihuan_jihuoma_title.png", "duihuan_jihuoma_title.png", "duihuan_jihuoma_title.png", 320, 0, 1);
		historyTitle = new ButtonSprite("duihuan_jilu_title.png", "duihuan_jilu_title.png", "duihuan_jilu_title.png", 464, 0, 1);
		
		backButton = new ButtonSprite("duihuan_button_back_normal.png", "duihuan_button_back_down.png", "duihuan_button_back_down.png", 32, 13, 1);
		
		exchangeButtons[0] = new ButtonSprite("duihuan_button_duihuan_normal.png", "duihuan_button_duihuan_down.png", "duihuan_button_duihuan_down.png", 659, 122, 1);
		exchangeButtons[1] = new ButtonSprite("duihuan_button_duihuan_normal.png", "duihuan_button_duihuan_down.png", "duihuan_button_duihuan_down.png", 659, 212, 1);
		exchangeButtons[2] = new ButtonSprite("duihuan_button_duihuan_normal.png", "duihuan_button_duihuan_down.png", "duihuan_button_duihuan_down.png", 659, 302, 1);
		exchangeButtons[3] = new ButtonSprite("duihuan_button_duihuan_normal.png", "duihuan_button_duihuan_down.png", "duihuan_button_duihuan_down.png", 659, 392, 1);
	}
	
	/**
	 * Resets the back button and the four exchange buttons; the tab title sprites are not reset
	 * here.
	 */
	public final void recycle() {
		backButton.reset();
		exchangeButtons[0].reset();
		exchangeButtons[1].reset();
		exchangeButtons[2].reset();
		exchangeButtons[3].reset();
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Every attach starts on the coupon tab, whatever tab was open when the view was last
		// shown.
		mode = 0;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		// Paint order matters: backgrounds first, then the tab content, then the back button and
		// titles last so they stay on top.
		CanvasPainter painter = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		
		painter.fillColor(Color.BLACK);
		painter.drawSprite(background, 0, 0, null);
		painter.drawSprite(topBackground, 0, 0, null);
		painter.drawSprite(transparentBackground, 22, 98, null);
		
		if(mode == 0) {
			// Counts are read again on each draw, so a deduction made in onTouchEvent shows on the
			// next invalidate.
			SeatStats s = LordDatabase.getInstance().getYouHFRecord();
			int one_num = s.c1;
			int two_num = s.c2;
			int five_num = s.c5;
			int ten_num = s.c10;
			
			painter.drawSprite(selectedTitle, 176, 0, null);
			painter.drawSprite(flowerCard, 45, 117, null);
			painter.drawSprite(divider, 29, 193, null);
			painter.drawSprite(flowerCard, 45, 207, null);
			painter.drawSprite(divider, 29, 283, null);
			painter.drawSprite(flowerCard, 45, 297, null);
			painter.drawSprite(divider, 29, 373, null);
			painter.drawSprite(flowerCard, 45, 387, null);
			
			/* Draw Buttons */
			if(buttonPressed[0]) {
				painter.drawSprite(exchangedStamp, 659, 122, paint);
			}
			else if(one_num > 0) {
				// Row 0 shares its sprite with the activation submit button, so it is drawn with
				// drawAt and explicit row coordinates.
				exchangeButtons[0].drawAt(painter, paint, 659, 122);
			}
			if(buttonPressed[1]) {
				painter.drawSprite(exchangedStamp, 659, 212, paint);
			}
			else if(two_num > 0) {
				exchangeButtons[1].draw(painter, paint);
			}
			if(buttonPressed[2]) {
				painter.drawSprite(exchangedStamp, 659, 302, paint);
			}
			else if(five_num > 0) {
				exchangeButtons[2].draw(painter, paint);
			}
			if(buttonPressed[3]) {
				painter.drawSprite(exchangedStamp, 659, 392, paint);
			}
			else if(ten_num > 0) {
				exchangeButtons[3].draw(painter, paint);
			}
			
			/* Draw Texts */
			paint.setColor(Color.YELLOW);
			paint.setTextSize(23);
			// Labels sit at y 158, 248, 338 and 428, 36 px below each card's top, following the
			// same 90 px row pitch.
			painter.drawScaledText("1元", 80, 158, paint);
			paint.setTextSize(23);
			painter.drawScaledText("2元", 80, 248, paint);
			paint.setTextSize(23);
			painter.drawScaledText("5元", 80, 338, paint);
			paint.setTextSize(23);
			painter.drawScaledText("10元", 75, 428, paint);
			
			paint.setColor(Color.WHITE);
			paint.setAlpha(200);
			paint.setTextSize(24);
			painter.drawScaledText("您当前拥有[" + one_num + "]张1元兑换券", 210, 158, paint);
			paint.setAlpha(200);
			paint.setTextSize(24);
			painter.drawScaledText("您当前拥有[" + two_num + "]张2元兑换券", 210, 248, paint);
			paint.setAlpha(200);
			paint.setTextSize(24);
			painter.drawScaledText("您当前拥有[" + five_num + "]张5元兑换券", 210, 338, paint);
			paint.setAlpha(200);
			paint.setTextSize(24);
			painter.drawScaledText("您当前拥有[" + ten_num + "]张10元兑换券", 210, 428, paint);
		}
		else if(mode == 1) {
			painter.drawSprite(selectedTitle, 320, 0, null);
			// Reuses exchangeButtons[0] at a different position as the submit button for the typed
			// code.
			exchangeButtons[0].drawAt(painter, paint, 355, 295);
			paint.setColor(Color.rgb(255, 227, 153));
			paint.setTextSize(40);
			painter.drawScaledText("请输入激活码", 288, 188, paint);
		}
		else if(mode == 2) {
			// Draw exchange records.
			ArrayList<String> chats = LordDatabase.getInstance().getRecentChats();
			painter.drawSprite(selectedTitle, 464, 0, null);
			// Row y is 138 + 35*i with a 1-based label; for example, the third entry (i = 2) is
			// drawn at y 208 as "3、…".
			for(int i=0; i<=chats.size() - 1; i++) {
				paint.setColor(Color.WHITE);
				paint.setAlpha(200);
				paint.setTextSize(23);
				painter.drawScaledText((i+1) + "、" + chats.get(i), 58, 138 + (35*i), paint);
			}
		}
		
		// Drawn on every tab after the content so it is never covered.
		backButton.draw(painter, paint);
	
		couponTitle.draw(painter, null);
		activationCodeTitle.draw(painter, null);
		historyTitle.draw(painter, null);
		
		super.onDraw(canvas);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Raw touch coordinates are passed to each sprite's contains test.
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		// Only the first sprite under the finger gets the event, and only its scaled bounds are
		// invalidated, so its pressed image redraws without a full repaint.
		if(backButton.contains(x, y)) {
			backButton.onTouch(event);
			postInvalidate(backButton.getScaledX(), backButton.getScaledY(), backButton.getScaledX()+backButton.getWidth2(), backButton.getScaledY()+backButton.getHeight2());
		}
		else if(couponTitle.contains(x, y)) {
			couponTitle.onTouch(event);
			postInvalidate(couponTitle.getScaledX(), couponTitle.getScaledY(), couponTitle.getScaledX()+couponTitle.getWidth2(), couponTitle.getScaledY()+couponTitle.getHeight2());
		}
		else if(activationCodeTitle.contains(x, y)) {
			activationCodeTitle.onTouch(event);
			postInvalidate(activationCodeTitle.getScaledX(), activationCodeTitle.getScaledY(), activationCodeTitle.getScaledX()+activationCodeTitle.getWidth2(), activationCodeTitle.getScaledY()+activationCodeTitle.getHeight2());
		}
		else if(historyTitle.contains(x, y)) {
			historyTitle.onTouch(event);
			postInvalidate(historyTitle.getScaledX(), historyTitle.getScaledY(), historyTitle.getScaledX()+historyTitle.getWidth2(), historyTitle.getScaledY()+historyTitle.getHeight2());
		}
		
		// Tab changes happen on press; the activation tab asks the host to show its input field
		// with empty text, and the other two tabs hide that field if it exists.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(couponTitle.contains(x, y)) {
				mode = 0;
				if(context != null) {
					if(context instanceof MainActivity) {
						if(((MainActivity)context).hintInput != null)
							((MainActivity)context).hintInput.setVisibility(INVISIBLE);
					}
					else if(context instanceof MenuActivity) {
						if(((MenuActivity)context).hintInput != null)
							((MenuActivity)context).hintInput.setVisibility(INVISIBLE);
					}
				}
				postInvalidate();
			}
			else if(activationCodeTitle.contains(x, y)) {
				mode = 1;
				if(context != null) {
					if(context instanceof MainActivity) {
						((MainActivity)context).showHintInput("");
					}
					else if(context instanceof MenuActivity) {
						((MenuActivity)context).showHintInput("");
					}
				}
				postInvalidate();
			}
			else if(historyTitle.contains(x, y)) {
				mode = 2;
				if(context != null) {
					if(context instanceof MainActivity) {
						if(((MainActivity)context).hintInput != null)
							((MainActivity)context).hintInput.setVisibility(INVISIBLE);
					}
					else if(context instanceof MenuActivity) {
						if(((MenuActivity)context).hintInput != null)
							((MenuActivity)context).hintInput.setVisibility(INVISIBLE);
					}
				}
				postInvalidate();
			}
		}
		
		// Release handles the back button first; the coupon and activation actions run only when
		// the release is not on it.
		if(event.getAction() == MotionEvent.ACTION_UP) {
			if(backButton.contains(x, y)) {
				if(context != null && context instanceof MainActivity) {
					((MainActivity)context).showMainView();
				}
				else if(context != null && context instanceof MenuActivity) {
					((MenuActivity)context).backToPrevious();
				}
			}
			else if(mode == 0) {
				// Exchange Calling Fee.
				int ru = GameSettings.getInstance().getMoneyIn();
				int one_cash = GameSettings.getInstance().getCash(1);
				int two_cash = GameSettings.getInstance().getCash(2);
				int five_cash = GameSettings.getInstance().getCash(5);
				int ten_cash = GameSettings.getInstance().getCash(10);
				long gold = LordDatabase.getInstance().getGold(0);
				int gjf = LordDatabase.getInstance().getGuanjunfen();
				SeatStats s = LordDatabase.getInstance().getYouHFRecord();
				int one_num = s.c1;
				int two_num = s.c2;
				int five_num = s.c5;
				int ten_num = s.c10;
				// Builds a date prefix in the GMT+8 zone; Time.month is zero-based, hence month +
				// 1, so March 5 gives "…年3月5日，".
				Time t = new Time("GMT+8");
				t.setToNow();
				int year = t.year;
				int month = t.month;
				int mday = t.monthDay;
				String time = "" + year + "年" + (month + 1) + "月" + mday + "日，";
				
				int amount = 0;
				int selected = 0;
				String chat = time + "兑换了[";
				
				// A button counts as hit only when its count is positive, matching onDraw, which
				// hides a zero-count button; if no branch matches, selected stays 0 and the event
				// ends with no change.
				if(one_num > 0 && exchangeButtons[0].contains(x, y)) {
					chat += "" + one_num + "]张1元兑换券。";
					selected = 1;
					amount = one_num * 1;
				}
				else if(two_num > 0 && exchangeButtons[1].contains(x, y)) {
					chat += "" + two_num + "]张2元兑换券。";
					selected = 2;
					amount = two_num * 2;
				}
				else if(five_num > 0 && exchangeButtons[2].contains(x, y)) {
					chat += "" + five_num + "]张5元兑换券。";
					selected = 5;
					amount = five_num * 5;
				}
				else if(ten_num > 0 && exchangeButtons[3].contains(x, y)) {
					chat += "" + ten_num + "]张10元兑换券。";
					selected = 10;
					amount = ten_num * 10;
				}
				
				// No coupon button was hit.
				if(selected == 0)
					return true;
				
				// Show message
				if(selected > 0) {
					// The checks run in order (network, stored phone number, total value) and each
					// returns before anything is deducted. For example, 3 two-yuan coupons give
					// amount 6, so the minimum message shows and the count stays 3; 2 five-yuan
					// coupons give 10, which passes.
					if(!AppInitializer.isNetworkAvailable(context)) {
						if(toast == null)
							toast = Toast.makeText(context, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT);
						else
							toast.setText("网络连接失败，请检查网络。");
						toast.show();
						postInvalidate();
						return true;
					}
					else if(GameSettings.getInstance().getPhoneNo().trim().length() == 0) {
						if(toast == null)
							toast = Toast.makeText(context, "请先到个人中心设置手机号码。", Toast.LENGTH_SHORT);
						else
							toast.setText("请先到个人中心设置手机号码。");
						toast.show();
						postInvalidate();
						return true;
					}
					else if(amount < 10) {
						// The coupons must add up to at least 10 Yuan
						// before they can be exchanged for calling fee.
						if(toast == null)
							toast = Toast.makeText(context, "请满10元后再进行兑换。", Toast.LENGTH_SHORT);
						else
							toast.setText("请满10元后再进行兑换。");
						toast.show();
						return true;
					}
				}
				
				// Only the chosen denomination is zeroed; the other three counts are written back
				// unchanged from the snapshot.
				if(selected == 1) {
					// Has coupon exchanged for 1 Yuan, deduct it.
					LordDatabase.getInstance().updateYouHF(0, two_num, five_num, ten_num);
					buttonPressed[0] = true;
				}
				else if(selected == 2) {
					// Has coupon exchanged for 2 Yuan, deduct it.
					LordDatabase.getInstance().updateYouHF(one_num, 0, five_num, ten_num);
					buttonPressed[1] = true;
				}
				else if(selected == 5) {
					// Has coupon exchanged for 5 Yuan, deduct it.
					LordDatabase.getInstance().updateYouHF(one_num, two_num, 0, ten_num);
					buttonPressed[2] = true;
				}
				else {
					// Has coupon exchanged for 10 Yuan, deduct it.
					LordDatabase.getInstance().updateYouHF(one_num, two_num, five_num, 0);
					buttonPressed[3] = true;
				}
				
				// Record exchange  history.
				LordDatabase.getInstance().insertChat(chat);
				
				// Send to service.
				String huafeiString = "";
				// Fields are separated by ';' with '<' between key and value; the selected
				// denomination's count and its getCash value go into the dui field, together with
				// gold, gjf, phone number and IMEI.
				if(selected == 1)
					huafeiString = "27;ru<" + ru + ";dui<1_" + one_num + ";1_" + one_cash + ";cn<" + gold + ";gjf<" + gjf + ";phone<" + GameSettings.getInstance().getPhoneNo() + ";IMEI<" + AppInitializer.getImei(context);
				else if(selected == 2)
					huafeiString = "27;ru<" + ru + ";dui<2_" + two_num + ";2_" + two_cash + ";cn<" + gold + ";gjf<" + gjf + ";phone<" + GameSettings.getInstance().getPhoneNo() + ";IMEI<" + AppInitializer.getImei(context);
				else if(selected == 5)
					huafeiString = "27;ru<" + ru + ";dui<5_" + five_num + ";5_" + five_cash + ";cn<" + gold + ";gjf<" + gjf + ";phone<" + GameSettings.getInstance().getPhoneNo() + ";IMEI<" + AppInitializer.getImei(context);
				else
					huafeiString = "27;ru<" + ru + ";dui<10_" + ten_num + ";10_" + ten_cash + ";cn<" + gold + ";gjf<" + gjf + ";phone<" + GameSettings.getInstance().getPhoneNo() + ";IMEI<" + AppInitializer.getImei(context);

				try {
					// Any exception is only logged, so the success toast below still shows; by
					// this point the count is already zeroed and the history line written.
					a_2.a(context, "888888", huafeiString);
				}
				catch(Exception e) {
					Log.e("PF_TAG", "Send Dui Huafei Error<<<" + e.getMessage());
				}
				
				if(toast == null)
					toast = Toast.makeText(context, "成功发送兑换请求。", Toast.LENGTH_SHORT);
				else
					toast.setText("成功发送兑换请求。");
				toast.show();
				postInvalidate();
			}
			else if(mode == 1 && exchangeButtons[0].contains(x, y)) {
				// Exchange Activation Code Here
				if(AppInitializer.isNetworkAvailable(context)) {
					// Try to get user input
					String inputText = "";
					// Reads from whichever activity hosts the view; inputText stays "" when that
					// activity has no input field.
					if(context != null && context instanceof MainActivity) {
						if(((MainActivity)context).hintInput != null) {
							inputText = ((MainActivity)context).hintInput.getText().toString();
						}
					}
					if(context != null && context instanceof MenuActivity) {
						if(((MenuActivity)context).hintInput != null) {
							inputText = ((MenuActivity)context).hintInput.getText().toString();
						}
					}
					
					// Judge if Activation Code Input is correct.
					boolean isCorrect = false;
					// Exact, case-sensitive match against each entry of
					// AppInitializer.activationCodes, stopping at the first hit.
					for(int i=0; i<=AppInitializer.activationCodes.length - 1; i++) {
						if(inputText.equals(AppInitializer.activationCodes[i])) {
							isCorrect = true;
							break;
						}
					}
					
					// An already-activated install gets a message and returns before any gold is
					// granted, whether the code matched or not.
					if(GameSettings.getInstance().isActivated()) {
						if(toast == null)
							toast = Toast.makeText(context, "您已经兑换过了。", Toast.LENGTH_SHORT);
						else
							toast.setText("您已经兑换过了。");
						toast.show();
						return true;
					}
					
					if(isCorrect) {
						if(toast == null) {
							toast = Toast.makeText(context, "兑换成功。", Toast.LENGTH_SHORT);
						}
						else {
							toast.setText("兑换成功。");
						}
						toast.show();
						
						// Activate here
						GameSettings.getInstance().activate();
						// The first argument is the current gold from getGold(0) plus 14000;
						// activate() runs first so a second correct code is refused by the check
						// above.
						LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0) + 14000, 0, 2);
					}
					else {
						if(toast == null) {
							toast = Toast.makeText(context, "激活码错误。", Toast.LENGTH_SHORT);
						}
						else {
							toast.setText("激活码错误，兑换失败。");
						}
						toast.show();
						return true;
					}
				}
				else {
					if(toast == null)
						toast = Toast.makeText(context, "网络连接失败，请检查网络。", Toast.LENGTH_SHORT);
					else
						toast.setText("网络连接失败，请检查网络。");
					toast.show();
					postInvalidate();
					return true;
				}
			}
		}
		
		// Every touch is reported as consumed, so this view receives the whole gesture from down
		// to up.
		return true;
	}
}
