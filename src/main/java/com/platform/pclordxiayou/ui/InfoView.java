/*
 * Shows the player's profile screen: fixed background and title images, the coin balance from
 * LordDatabase with a level name and a rank both derived from it, and back, recharge and save
 * buttons. onDraw reads these values fresh on each pass, and no field keeps them. onTouchEvent
 * first passes each touch to the button under it for pressed-state feedback, then acts only on
 * ACTION_UP. On release, back returns through the host activity, recharge calls ShopManager, and
 * save copies the host's nickname and phone fields into GameSettings.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.AppInitializer;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.pclordxiayou.database.LordDatabase;
import com.platform.smspay.mm.ShopManager;

public final class InfoView extends View {
	/**
	 * Host activity, which also supplies the nickname and phone fields. If it is neither
	 * MainActivity nor MenuActivity, back does nothing on release, and save writes the stored
	 * nickname and phone back unchanged before showing its toast.
	 */
	private Activity activity = null;

	private CachedBitmap mainBg = null;
	private CachedBitmap topBg = null;
	private CachedBitmap avatarFrame = null;
	private CachedBitmap rightBg = null;
	private CachedBitmap nicknameTitle = null;
	private CachedBitmap coinTitle = null;
	private CachedBitmap levelTitle = null;
	private CachedBitmap rankTitle = null;
	private CachedBitmap phoneTitle = null;

	/**
	 * Positions given to these sprites come back through getScaledX and getScaledY, which
	 * onTouchEvent uses to repaint only the touched button's rectangle.
	 */
	private ButtonSprite avatarButton = null;
	private ButtonSprite rechargeButton = null;
	private ButtonSprite saveButton = null;
	private ButtonSprite backButton = null;

	/**
	 * One Toast is created on the first save and reused, so repeated saves replace its text
	 * instead of stacking new toasts.
	 */
	private Toast toast = null;

	public InfoView(Activity ac) {
		super(ac);

		this.activity = ac;

		this.mainBg = new CachedBitmap("mainbg.png",
				1);
		this.topBg = new CachedBitmap("duihuan_top_bg.png",
				1);

		this.avatarFrame = new CachedBitmap("infoview_touxiang_kuang.png",
				6);
		this.rightBg = new CachedBitmap("infoview_rightbg.png",
				6);
		this.nicknameTitle = new CachedBitmap("infoview_nickname_tite.png",
				6);
		this.coinTitle = new CachedBitmap("infoview_youxibi_tite.png",
				6);
		this.levelTitle = new CachedBitmap("infoview_level_tite.png",
				6);
		this.rankTitle = new CachedBitmap("infoview_paihang_tite.png",
				6);
		this.phoneTitle = new CachedBitmap("infoview_phone_tite.png",
				6);

		this.backButton = new ButtonSprite(
				"duihuan_button_back_normal.png",
				"duihuan_button_back_down.png",
				"duihuan_button_back_down.png", 32, 12,
				1);
		
		this.avatarButton = new ButtonSprite(
				"infoview_touxiang_bg.jpg",
				"infoview_touxiang_bg.jpg",
				"infoview_touxiang_bg.jpg", 98, 202, 
				6);

		this.rechargeButton = new ButtonSprite(
				"infoview_button_chongzhi.png",
				"infoview_button_chongzhi_down.png",
				"infoview_button_chongzhi_down.png", 644,
				216, 6);

		this.saveButton = new ButtonSprite("infoview_button_save.png", "infoview_button_save_down.png", 
				"infoview_button_save_down.png", 482, 406, 6);
	}

	public final void resetBackButton() {
		backButton.reset();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		CanvasPainter p = new CanvasPainter(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		p.drawSprite(this.mainBg, 0, 0, null);
		p.drawSprite(this.topBg, 0, 0, null);
		
		// The frame is drawn before avatarButton so the button image lies over it; its origin at
		// 94,198 is 4 left of and 4 above the button's 98,202.
		p.drawSprite(this.avatarFrame, 94, 198, null);
		avatarButton.draw(p, null);
		
		p.drawSprite(this.rightBg, 290, 160, null);
		p.drawSprite(this.nicknameTitle, 328, 186, null);
		p.drawSprite(this.coinTitle, 328, 221, null);
		p.drawSprite(this.levelTitle, 328, 258, null);
		p.drawSprite(this.rankTitle, 328, 294, null);
		p.drawSprite(this.phoneTitle, 328, 330, null);

		p.drawSprite(this.topBg, 0, 0, null);

		// The coin balance is the only stored value read here; rank and level are both computed
		// from it on every draw.
		int coins = LordDatabase.getInstance().getGold(0);
		int jifen = AppInitializer.getCoinRank(coins);
		int lvi = GameConfig.getLevelIndex(coins);
		// getLevelIndex is treated as one-based, so lvi must run from 1 to roleNames.length or
		// this lookup throws.
		String lvname = GameConfig.roleNames[lvi - 1];

		paint.setTextSize(30f);
		p.drawScaledText("个人中心", 355, 45, paint);

		paint.setTextSize(21f);
		paint.setAlpha(200);
		// Each value's y is about 18 below its title row: 240 against 221, 276 against 258, 312
		// against 294.
		p.drawScaledText("" + coins, 430, 240, paint);
		paint.setTextSize(21f);
		paint.setAlpha(200);
		p.drawScaledText("" + lvname, 430, 276, paint);
		paint.setTextSize(21f);
		paint.setAlpha(200);
		p.drawScaledText("" + jifen, 430, 312, paint);

		// Buttons are drawn last so they sit on top of the backgrounds and text.
		backButton.draw(p, null);
		rechargeButton.draw(p, null);
		saveButton.draw(p, null);

		super.onDraw(canvas);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		int x = (int) me.getX();
		int y = (int) me.getY();

		// Pressed-state step: the else-if chain lets at most one button, the first whose area
		// holds the point, take the event, and only that button's rectangle is redrawn.
		if (backButton.contains(x, y)) {
			backButton.onTouch(me);
			this.postInvalidate(backButton.getScaledX(),
					backButton.getScaledY(), backButton.getScaledX()
							+ backButton.getWidth2(), backButton.getScaledY()
							+ backButton.getHeight2());
		}else if (rechargeButton.contains(x, y)) {
			rechargeButton.onTouch(me);
			this.postInvalidate(rechargeButton.getScaledX(),
					rechargeButton.getScaledY(), rechargeButton.getScaledX()
							+ rechargeButton.getWidth2(), rechargeButton.getScaledY()
							+ rechargeButton.getHeight2());
		}else if (saveButton.contains(x, y)) {
			saveButton.onTouch(me);
			this.postInvalidate(saveButton.getScaledX(),
					saveButton.getScaledY(), saveButton.getScaledX()
							+ saveButton.getWidth2(), saveButton.getScaledY()
							+ saveButton.getHeight2());
		}

		// Action step, separate from feedback, so a button acts only when the finger is lifted
		// inside it.
		if (me.getAction() == MotionEvent.ACTION_UP) {
			if (backButton.contains(x, y)) {
				if (this.activity != null) {
					if (this.activity instanceof MainActivity) {
						((MainActivity) this.activity).showMainView();
					} else if (this.activity instanceof MenuActivity) {
						((MenuActivity) this.activity).backToPrevious();
					}
				}
			}else if (rechargeButton.contains(x, y)) {
				ShopManager.getInstance().buy(this.activity, 3);
			}else if (saveButton.contains(x, y)) {
				if(this.activity != null){
					// Start from the stored values so that an empty field keeps the old entry.
					String nickname = GameSettings.getInstance().getNickname();
					String phone = GameSettings.getInstance().getPhoneNo();
					if(this.activity instanceof MainActivity){
						if(((MainActivity)this.activity).accountInput != null){
							// The test uses trimmed text but the untrimmed text is stored; for
							// example "  ab " is saved with its spaces, while "   " keeps the
							// previous nickname.
							if(((MainActivity)this.activity).accountInput.getText().toString().trim().length() > 0){
								nickname = ((MainActivity)this.activity).accountInput.getText().toString();
							}
							
							if(((MainActivity)this.activity).phoneInput.getText().toString().trim().length() > 0){
								phone = ((MainActivity)this.activity).phoneInput.getText().toString();
							}
						}
					}else if(this.activity instanceof MenuActivity){
						if(((MenuActivity)this.activity).nicknameInput != null){
							if(((MenuActivity)this.activity).nicknameInput.getText().toString().trim().length() > 0){
								nickname = ((MenuActivity)this.activity).nicknameInput.getText().toString();
							}
							
							if(((MenuActivity)this.activity).phoneInput.getText().toString().trim().length() > 0){
								phone = ((MenuActivity)this.activity).phoneInput.getText().toString();
							}
						}
					}
					
					GameSettings.getInstance().setNickname(nickname);
					GameSettings.getInstance().setPhoneNo(phone);
					
					if(toast == null){
						toast = Toast.makeText(this.activity, "修改成功。",  Toast.LENGTH_SHORT);
					}else{
						toast.setText("修改成功。");
					}
					toast.show();
					// The whole view is invalidated, not just the save button's area.
					this.postInvalidate();
				}
			}
		}

		// Always returning true keeps this view receiving the rest of a gesture after ACTION_DOWN,
		// which the ACTION_UP step depends on.
		return true;
	}
}
