/*
 * Loads ten digit images named baseName_0 to baseName_9 from drawable resources, scales each
 * through ImageLoader, and draws an integer as a row of them through CanvasPainter. All decoding
 * happens in the constructor; drawNumber only indexes the cached array.
 */
package com.platform.pclordxiayou.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

public final class DigitBitmaps
{
	private Context context = null;
	private Bitmap[] digits = null;

	public DigitBitmaps(Context ctx, String baseName)
	{
		this.context = ctx;
		this.digits = new Bitmap[10];

		InputStream is = null;
		for (int i = 0; i <= 9; i++)
		{
			// The image name is resolved at run time, so every suffix 0 to 9 must exist as a
			// drawable.
			int id = this.context.getResources().getIdentifier(
					baseName + "_" + i, "drawable",
					this.context.getPackageName());

			is = this.context.getResources().openRawResource(id);
			Bitmap bmp = ImageLoader.getInstance().scale(
					BitmapFactory.decodeStream(is, null, null));
			this.digits[i] = bmp;

			try { is.close(); }
			catch (IOException e) { e.printStackTrace(); }
		}
	}

	public final void drawNumber(CanvasPainter painter, Paint paint,
			int value, int x, int y, int spacing)
	{
		// A count of -1 draws nothing; digit i sits (27 + spacing) game units past x, e.g. spacing
		// 3 puts digit 2 at x + 60.
		int nDigits = AppInitializer.digitCount(value);
		if (nDigits != -1)
		{
			for (int i = 0; i <= nDigits - 1; i++)
			{
				int digitVal = AppInitializer.digitAt(value, i);
				painter.drawBitmap(this.digits[digitVal],
						x + (27 + spacing) * i, y, paint);
			}
		}
	}
}
