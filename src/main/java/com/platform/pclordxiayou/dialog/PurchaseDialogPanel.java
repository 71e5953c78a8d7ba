/*
 * Draws a modal purchase dialog over the view and handles taps on it. While showing is true, draw
 * dims the screen and paints the dialog background and five buttons. handleTouch acts only on
 * ACTION_UP: close and continue hide the dialog, buy hides it and calls ShopManager.buy with item
 * 3, free hides it, sets room index 0 and opens the menu, and quit finishes the activity. When
 * hidden, draw paints nothing but touches are still reported consumed.
 */
package com.platform.pclordxiayou.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.activity.MainActivity;
import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.smspay.mm.ShopManager;

public final class PurchaseDialogPanel {
	private Activity activity = null;
	private View view = null;
	
	private CachedBitmap dialogBg = null;
	private ButtonSprite closeButton = null;
	private ButtonSprite buyButton = null;
	private ButtonSprite freeButton = null;
	private ButtonSprite continueButton = null;
	private ButtonSprite quitButton = null;
    /**
     * Close taps are tested against this rectangle, from 568,92 to 626,150 scaled by RectScaler,
     * instead of closeButton's own bounds.
     */
    private Rect closeArea = null;
    
    private boolean showing = false;

    public PurchaseDialogPanel(Activity activity, View view) {
    	this.activity = activity;
    	this.view = view;
    	
    	this.closeArea = RectScaler.scaledRect(568, 92, 626, 150);
    	this.showing = false;
    	
    	this.dialogBg = new CachedBitmap("dialog_bg.png", 1);
    	this.closeButton = new ButtonSprite("dialog_button_close_normal.png", "dialog_button_close_down.png", "dialog_button_close_down.png", 578, 102, 1);
    	this.buyButton = new ButtonSprite("dialog_button_goumai_normal.png", "dialog_button_goumai_down.png", "dialog_button_goumai_down.png", 260, 264, 1);
    	this.freeButton = new ButtonSprite("dialog_button_mianfei_normal.png", "dialog_button_mianfei_down.png", "dialog_button_mianfei_down.png", 438, 264, 1);
    	this.continueButton = new ButtonSprite("dialog_button_continue_normal.png", "dialog_button_continue_down.png", "dialog_button_continue_down.png", 260, 190, 1);
    	this.quitButton = new ButtonSprite("dialog_button_quit_normal.png", "dialog_button_quit_down.png", "dialog_button_quit_down.png", 436, 190, 1);
    }

    private void setShowing(Boolean showing) {
    	this.showing = showing;
    }
    
    public final void draw(CanvasPainter canvas) {
    	if(showing) {
    		Paint paint = new Paint();
    		paint.setColor(Color.rgb(51, 7, 4));
    		// Translucent black is laid over the whole screen first, so the dialog sits on a
    		// dimmed backdrop.
    		canvas.fillColor(0xB0000000);
    		
    		canvas.drawSprite(dialogBg, 194, 112, paint);
    		closeButton.draw(canvas, paint);
    		buyButton.draw(canvas, paint);
    		freeButton.draw(canvas, paint);
    		continueButton.draw(canvas, paint);
    		quitButton.draw(canvas, paint);
    	}
    }
    
	public final boolean isShowing() {
		return showing;
	}

	/**
	 * Hit tests run in the order close, buy, free, continue, quit, and the first match wins. The
	 * free and quit branches cast the activity to MainActivity, which throws ClassCastException
	 * for any other Activity type. Always returns true.
	 */
	public final boolean handleTouch(MotionEvent event) {
		if(showing) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int)event.getX();
				int y = (int)event.getY();
				
				if(closeArea.contains(x, y)){
					this.setShowing(false);
					view.postInvalidate();
				} else if(buyButton.contains(x, y)) {
					// The dialog is hidden before the purchase call, and the view is then asked to
					// redraw.
					this.setShowing(false);
					ShopManager.getInstance().buy(activity, 3);
					view.postInvalidate();
				} else if(freeButton.contains(x, y)) {
					if(this.showing) {
						this.setShowing(false);
						// Room index 0 makes the result panels use their room-0 layout afterwards.
						GameConfig.currentRoomIndex = 0;
						((MainActivity)activity).openMenu();
					}
				} else if(continueButton.contains(x, y)) {
					this.setShowing(false);
					view.postInvalidate();
				} else if(quitButton.contains(x, y)) {
					((MainActivity)activity).finish();
				}
			}
		}

		return true;
	}
}
