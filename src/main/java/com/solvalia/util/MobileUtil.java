/*
 * Picks a cache directory. It falls back to the internal cache when external storage was not asked
 * for, is not mounted, or getExternalCacheDir returns null.
 */
package com.solvalia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MobileUtil {
	/** The app's external cache directory when asked for and mounted, else its internal one. */
	public static File getCacheDirectory(Context context, boolean preferExternal) {
		File dir = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		return dir != null ? dir : context.getCacheDir();
	}
}
