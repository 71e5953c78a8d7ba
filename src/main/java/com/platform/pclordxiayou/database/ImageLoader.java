/*
 * A singleton that turns decoded bitmaps into screen-sized ones. init must store a Context before
 * any load, because every loadBitmap overload reads it. Each overload decodes, by asset name
 * through BitmapLoader or by resource id through BitmapFactory, optionally with a preferred
 * Config, and passes the result through scale.
 */
package com.platform.pclordxiayou.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.platform.pclordxiayou.data.GameConfig;

/**
 * Loads images by name from the asset pack (through BitmapLoader) or by resource id, and scales
 * them to the screen by GameConfig.scaleX and scaleY: drawing scales positions only, and buttons
 * hit-test with their bitmap's own size.
 */
public final class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	/**
	 * Null until init runs; any loadBitmap call before then fails on this field.
	 */
	private Context context = null;

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public final void init(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Returns bmp at the screen's scale, recycling the unscaled one. With both factors 1 it comes
	 * back as it is.
	 */
	public final Bitmap scale(Bitmap bmp) {
		// Scaling is skipped only when both factors are exactly 1; if just one axis differs, the
		// image is still rescaled.
		if (bmp == null || (GameConfig.scaleX == 1.0F && GameConfig.scaleY == 1.0F))
			return bmp;
		// For example, a 100 x 50 image at scaleX 1.6 and scaleY 1.5 becomes 160 x 75; Math.max
		// keeps a tiny image from rounding to zero width or height.
		int w = Math.max(1, Math.round(bmp.getWidth() * GameConfig.scaleX));
		int h = Math.max(1, Math.round(bmp.getHeight() * GameConfig.scaleY));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
		// createScaledBitmap can return the source itself when the size is unchanged, and
		// recycling it then would destroy the result.
		if (scaled != bmp)
			bmp.recycle();
		return scaled;
	}

	public final Bitmap loadBitmap(String name) {
		return scale(BitmapLoader.getInstance().loadBitmap(this.context, name));
	}

	public final Bitmap loadBitmap(String name, Bitmap.Config config) {
		return scale(BitmapLoader.getInstance().loadBitmapWithConfig(this.context, name, config));
	}

	public final Bitmap loadBitmap(int resId) {
		return scale(BitmapFactory.decodeResource(this.context.getResources(), resId));
	}

	public final Bitmap loadBitmap(int resId, Bitmap.Config config) {
		// inPreferredConfig is a preference to the decoder, for example ARGB_8888 or RGB_565,
		// applied before scaling.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		return scale(BitmapFactory.decodeResource(this.context.getResources(), resId, options));
	}
}
