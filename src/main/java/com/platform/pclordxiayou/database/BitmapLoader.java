/*
 * Singleton that turns asset paths into Bitmaps and by default reads the bytes out of a packed
 * asset through AssetPackReader. readPacked() splits the path at its last slash. The directory
 * part picks a reader, created once per directory and kept in packReaders, and the remainder is
 * the entry name looked up in that pack. When usePacked is false, the path is opened directly from
 * the assets instead. Both load methods log any failure and return null.
 */
package com.platform.pclordxiayou.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class BitmapLoader  {

	/**
	 * Keyed by directory, or "DEFAULT" for a path without a slash; each reader keeps its own
	 * parsed index, so a pack's index is not parsed again once it has loaded.
	 */
	Map packReaders = new HashMap();
	
	private static final BitmapLoader instance = new BitmapLoader();
	
	boolean usePacked = true;
	
	private BitmapLoader()
	{
	}
	
	public static BitmapLoader getInstance()
	{
		return instance;
	}
	
	private byte[] readPacked(Context context, String fn)
	{
		String path = "DEFAULT";
		String name = fn;
		// For example "ui/bg.png" gives directory "ui" and entry "bg.png", read from the pack file
		// under "ui/", while a bare "bg.png" is read from the root pack.
		int pos = fn.lastIndexOf('/');
		if (pos != -1)
		{
			path = fn.substring(0, pos);	
			name = fn.substring(pos + 1);
		}
		AssetPackReader reader = (AssetPackReader) packReaders.get(path);
		if (reader == null)
		{
			String assetName = "xuanyou.dat";
			if (path != "DEFAULT")
			{
				assetName = path + "/" + assetName;
			}
			reader = new AssetPackReader(context, assetName);
			packReaders.put(path, reader);
		}
		return reader.readFile(name);
	}
	
	public final Bitmap loadBitmap(Context context, String fn)
	{
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			if (usePacked)
			{
				byte[] b = readPacked(context, fn);
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			else
			{
				InputStream is = context.getResources().getAssets().open(fn);
		
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			}

		} catch (Exception e) {
			Log.e("getImageFromAssetFile", fn + " is null,e=" + e.toString());
		}
		return bitmap;
	}
	
	public final Bitmap loadBitmapWithConfig(Context context, String fn, Bitmap.Config aConfig)
	{
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = aConfig;
			options.inPurgeable = true;
			options.inInputShareable = true; 
			if (usePacked)
			{
				byte[] b = readPacked(context, fn);
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
			}
			else
			{
				InputStream is = context.getResources().getAssets().open(fn);
		
				bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
			}
		} catch (Exception e) {
			Log.e("getImageFromAssetFile", fn + " is null,e=" + e.toString());
		}
		return bitmap;
	}
	
}
