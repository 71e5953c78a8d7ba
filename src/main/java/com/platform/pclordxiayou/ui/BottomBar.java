/*
 * Draws the shared bottom strip of six buttons and turns taps on it into actions on the activity
 * it is bound to. One instance is held statically. init binds the bar to an activity and loads the
 * background and buttons; it must run before onTouch or draw, because both read those fields.
 * onTouch first hands the event to the first button whose bounds hold the point, so that button
 * can show its pressed image. On release it then runs that same button's action: a shop purchase,
 * a screen change on MainActivity or MenuActivity, or a launch of LevelActivity or
 * PaihangActivity.
 */
package com.platform.pclordxiayou.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.platform.pclordxiayou.activity.LevelActivity;
import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.activity.MenuActivity;
import com.platform.pclordxiayou.activity.PaihangActivity;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.GameSettings;
import com.platform.smspay.mm.ShopManager;

public final class BottomBar {
	/**
	 * Created eagerly and never cleared in this class, so getInstance always returns this object,
	 * and every caller shares the activity last passed to init.
	 */
	private static BottomBar instance = new BottomBar();
	private Activity activity = null;
	private CachedBitmap background = null;
	private ButtonSprite shopButton = null;
	private ButtonSprite activityButton = null;
	private ButtonSprite levelButton = null;
	private ButtonSprite rankButton = null;
	private ButtonSprite exchangeButton = null;
	private ButtonSprite beginButton = null;
	
	private BottomBar() {
		
	}
	
	public static BottomBar getInstance() {
		if (instance == null) {
			instance = new BottomBar();
		}
		return instance;
	}
	
	/**
	 * Each call replaces the stored activity and builds fresh sprites, so button actions always go
	 * to the activity given most recently.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		this.background = new CachedBitmap("bottom_bar_bg.png", 1);
		this.shopButton = new ButtonSprite("bottom_bar_button_shop_normal.png", "bottom_bar_button_shop_down.png", "bottom_bar_button_shop_down.png", 90, 422, 1);
		this.activityButton = new ButtonSprite("bottom_bar_button_huodong_normal.png", "bottom_bar_button_huodong_down.png", "bottom_bar_button_huodong_down.png", 219, 422, 1);
		this.levelButton = new ButtonSprite("bottom_bar_button_dengji_normal.png", "bottom_bar_button_dengji_down.png", "bottom_bar_button_dengji_down.png", 350, 422, 1);
		this.rankButton = new ButtonSprite("bottom_bar_button_paihang_normal.png", "bottom_bar_button_paihang_down.png", "bottom_bar_button_paihang_down.png", 476, 422, 1);
		this.exchangeButton = new ButtonSprite("bottom_bar_button_duihuan_normal.png", "bottom_bar_button_duihuan_down.png", "bottom_bar_button_duihuan_down.png", 609, 422, 1);
		this.beginButton = new ButtonSprite("bottom_bar_button_begin_normal.png", "bottom_bar_button_begin_down.png", "bottom_bar_button_begin_down.png", 371, 410, 1);
	}
	
	/**
	 * The checks run in a fixed order, so where two buttons' bounds overlap, only the earlier one
	 * in the chain gets the event, and the same order picks the action below.
	 */
	public void onTouch(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		if (this.shopButton.contains(x, y)) {
			this.shopButton.onTouch(event);
		} else if (this.activityButton.contains(x, y)) {
			this.activityButton.onTouch(event);
		} else if (this.levelButton.contains(x, y)) {
			this.levelButton.onTouch(event);
		} else if (this.rankButton.contains(x, y)) {
			this.rankButton.onTouch(event);
		} else if (this.exchangeButton.contains(x, y)) {
			this.exchangeButton.onTouch(event);
		} else if (this.beginButton.contains(x, y)) {
			this.beginButton.onTouch(event);
		}
        // Actions fire only on release and only for the button under the lifted finger, so sliding
        // off a button before lifting triggers nothing for it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	if (this.shopButton.contains(x, y)) {
    			// Passes the fixed value 6 to the shop along with the bound activity.
    			ShopManager.getInstance().buy(this.activity, 6);
    		} else if (this.activityButton.contains(x, y)) {
    			// The dismissal runs before the activity check, so it happens even with no
    			// activity bound; the item list then opens only if the host is one of the two
    			// known activity types.
    			GameSettings.getInstance().dismissHuodong();
    			if (this.activity != null) {
    				if (this.activity instanceof MainActivity) {
    					((MainActivity)this.activity).showItems();
    				} else if (this.activity instanceof MenuActivity) {
    					((MenuActivity)this.activity).showItemList();
    				}
    			}
    		} else if (this.levelButton.contains(x, y)) {
        		// Level and rank screens open as new activities started from the bound one.
        		Intent showLevel = new Intent(this.activity, LevelActivity.class);
        		this.activity.startActivity(showLevel);
        	} else if (this.rankButton.contains(x, y)) {
        		Intent showPaihang = new Intent(this.activity, PaihangActivity.class);
        		this.activity.startActivity(showPaihang);
        	} else if (this.exchangeButton.contains(x, y)) {
    			if (this.activity != null) {
    				if (this.activity instanceof MainActivity) {
    					((MainActivity)this.activity).showExchange();
    				} else if (this.activity instanceof MenuActivity) {
        				((MenuActivity)this.activity).showExchange();
    				}
    			}
    		} else if (this.beginButton.contains(x, y)) {
    			// The begin button maps to a different entry method on each of the two host types;
    			// any other host gets no action.
    			if (this.activity != null) {
    				if (this.activity instanceof MainActivity) {
    					((MainActivity)this.activity).autoStartLevel();
    				} else if (this.activity instanceof MenuActivity) {
        				((MenuActivity)this.activity).autoEnter();
    				}
    			}
    		}
        }
	}
	
	/**
	 * Paint order sets the stacking: the background strip at y 412 first, then five buttons at
	 * their drawAt positions, and the begin button last at its own position, so it sits on top.
	 */
	public void draw(CanvasPainter canvas, Paint paint) {
		canvas.drawSprite(this.background, 0, 412, paint);
		this.shopButton.drawAt(canvas, paint, 34, 422);
		this.activityButton.drawAt(canvas, paint, 142, 422);
		this.levelButton.drawAt(canvas, paint, 257, 422);
		this.rankButton.drawAt(canvas, paint, 544, 422);
		this.exchangeButton.drawAt(canvas, paint, 666, 422);
		this.beginButton.draw(canvas, paint);
	}
}
