/*
 * Singleton that draws a dialog onto the host's canvas and handles taps on it. init stores the
 * activity and loads the images; setView supplies the view to invalidate after a tap; the host
 * calls draw while rendering and handleTouch for touches. show displays the dialog 76 units higher
 * and stores a dismiss callback, while setVisible resets the offset and runs the callback when
 * hiding. Both the close and apply buttons hide the dialog, and apply also starts purchase item 3.
 */
package com.platform.pclordxiayou.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.platform.pclordxiayou.database.ButtonSprite;
import com.platform.pclordxiayou.database.CachedBitmap;
import com.platform.pclordxiayou.database.CanvasPainter;
import com.platform.pclordxiayou.database.RectScaler;
import com.platform.smspay.mm.ShopManager;

public final class DialogManager {
	private static DialogManager instance = new DialogManager();
	/**
	 * Static and shared by draw and handleTouch: 0 after setVisible, 76 after show. It also
	 * decides which close rectangle is tested.
	 */
	private static int yOffset = 0;

	private Activity activity = null;
	private View view = null;
	
	/**
	 * 背景图片
	 */
	private CachedBitmap background = null;
	/**
	 * 关闭按钮
	 */
	private ButtonSprite closeButton = null;
	/**
	 * 应用按钮
	 */
	private ButtonSprite applyButton = null;
	/**
	 * 关闭按钮区域
	 */
	private Rect closeRect = RectScaler.scaledRect(568, 92, 626, 150);
	/**
	 * 关闭按钮区域（偏移后的）
	 */
	private Rect closeRectShifted = RectScaler.scaledRect(568, 92 - 76, 626, 150 - 76);

	private boolean visible = false;
	/**
	 * draw lays out only arrays of length 3 or 5; any other length draws no text.
	 */
	private String[] messages = {
			"尊敬的玩家：活动专区，活动不断。",
			"奖励丰厚，史无前例，敬请期待。",
			"--"
	};
	private boolean showApply = false;
	private int messageIndex = 0;
	
	private DialogCallback callback = null;

	private DialogManager() {}
	
	/**
	 * 获取对话框管理实例
	 */
	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}
	
	/**
	 * 初始化对话框
	 */
	public final void init(Activity activity) {
		this.activity = activity;
		this.visible = false;
		// init must run before draw or handleTouch, because the buttons stay null until then.
		background = new CachedBitmap("dialog_bg.png", 1);
		closeButton = new ButtonSprite("dialog_button_close_normal.png", "dialog_button_close_down.png", "dialog_button_close_down.png", 578, 102, 1);
		applyButton = new ButtonSprite("dialog_button_apply_normal.png", "dialog_button_apply_down.png", "dialog_button_apply_down.png", 355, 317, 1);
	}
	
	/**
	 * 设置对话框所在的视图
	 */
	public final void setView(View v) {
		view = v;
	}

	/**
	 * 绘制对话框
	 */
	public final void draw(CanvasPainter canvas) {
		if (visible) {
			Paint paint = new Paint();
			//绘制半透明黑色遮罩
			paint.setColor(Color.rgb(51, 7, 4));
			// ARGB mask: black with alpha 0xB0, which is 176 of 255.
			canvas.fillColor(0xB0000000);
			//绘制背景
			canvas.drawSprite(background, 194, 112 - yOffset, paint);
			//绘制关闭按钮
			closeButton.drawAt(canvas, paint, 578, 102 - yOffset);
			//绘制文字
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			if (messages.length == 3) {
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[0], 250, 210 - yOffset, paint);
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[1], 220, 250 - yOffset, paint);
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[2], 450, 340 - yOffset, paint);
			} else if (messages.length == 5) {
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[0], 250, 190 - yOffset, paint);
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[1], 220, 225 - yOffset, paint);
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[2], 250, 260 - yOffset, paint);
				paint.setTextSize(22.0f);
				canvas.drawScaledText(messages[3], 250, 295 - yOffset, paint);
			}
			// showApply becomes true only in setMessages, so after that call the apply button
			// appears on every later showing.
			if (showApply) {
				//绘制应用按钮
				applyButton.drawAt(canvas, paint, 355, 317 - yOffset);
			}
		}
	}

	/**
	 * 设置对话框是否可见
	 */
	public final void setVisible(Boolean vis) {
		visible = vis;
		// Every call resets the offset. The callback runs only when hiding and is cleared either
		// way, so it fires at most once: show(true, cb) then setVisible(false) runs cb.onDismiss
		// and leaves callback null.
		yOffset = 0;
		if (!visible && callback != null) {
			callback.onDismiss();
		}
		callback = null;
	}

	/**
	 * 以上移的位置显示对话框，并设置关闭回调
	 */
	public final void show(Boolean vis, DialogCallback cb) {
		visible = vis;
		// 76 matches the offset built into closeRectShifted.
		yOffset = 76;
		callback = cb;
	}

	/**
	 * 设置对话框文字内容
	 */
	public final void setMessages(String[] msgs) {
		messages = msgs;
		showApply = true;
		messageIndex = 0;
	}

	/**
	 * 处理对话框点击
	 */
	public final boolean handleTouch(MotionEvent e) {
		// Only ACTION_UP on a visible dialog is acted on, but true is returned in every case.
		if (visible && e.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)e.getX();
			int y = (int)e.getY();
			if (yOffset > 0) {
				if (closeRectShifted.contains(x, y)) {
					setVisible(false);
					if (view != null) {
						view.postInvalidate();
					}
				} else if (applyButton.contains(x, y)) {
					// The dialog is hidden, and its callback run, before the purchase starts.
					setVisible(false);
					if (view != null) {
						view.postInvalidate();
					}
					ShopManager.getInstance().buy(activity, 3);
				}
			} else {
				if (closeRect.contains(x, y)) {
					setVisible(false);
					if (view != null) {
						view.postInvalidate();
					}
				} else if (applyButton.contains(x, y)) {
					setVisible(false);
					if (view != null) {
						view.postInvalidate();
					}
					ShopManager.getInstance().buy(activity, 3);
				}
			}
		}
		return true;
	}

	/**
	 * 获取对话框是否可见
	 */
	public final boolean isVisible() {
		return visible;
	}
}
