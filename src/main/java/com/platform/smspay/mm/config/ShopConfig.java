/*
 * Process-wide static state for the shop. Callers set the public fields directly. load copies the
 * game's layout scale. reset returns every field except the scale to its starting value.
 */
package com.platform.smspay.mm.config;

import android.app.Activity;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.smspay.mm.model.Goods;

/**
 * Shop settings handed over by ShopManager.init, the screen scale the shop lays out with, and one
 * purchased flag per item.
 */
public final class ShopConfig {
	public static String appId = null;
	public static String appKey = null;
	public static String[] codes = null;
	public static Goods[] goods = null;
	public static float scaleX = 1.0F;
	public static float scaleY = 1.0F;
	/**
	 * One flag per item index, 0 to 13. reset replaces the array with a new all-false one rather
	 * than clearing this one.
	 */
	public static boolean[] purchased = new boolean[14];

	/** The shop draws through the game's painter, so it lays out with the game's scale. */
	public static void load(Activity activity) {
		scaleX = GameConfig.scaleX;
		scaleY = GameConfig.scaleY;
	}

	public static void reset() {
		appId = null;
		appKey = null;
		codes = null;
		goods = null;
		purchased = new boolean[14];
	}
}
