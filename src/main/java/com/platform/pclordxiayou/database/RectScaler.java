/*
 * Builds an Android Rect from game-unit corners by scaling each x by GameConfig.scaleX and each y
 * by scaleY, then truncating toward zero; e.g. x1 = 10 with scaleX 1.25 gives 12.
 */
package com.platform.pclordxiayou.database;

import android.graphics.Rect;

import com.platform.pclordxiayou.data.GameConfig;

public final class RectScaler
{
	public static Rect scaledRect(int x1, int y1, int x2, int y2)
	{
		return new Rect(
				(int)(x1 * GameConfig.scaleX),
				(int)(y1 * GameConfig.scaleY),
				(int)(x2 * GameConfig.scaleX),
				(int)(y2 * GameConfig.scaleY));
	}
}
