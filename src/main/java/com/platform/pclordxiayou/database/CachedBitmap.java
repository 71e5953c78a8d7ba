/*
 * Lazy handle to a bitmap held in one of twelve shared LRU caches, chosen by cacheType 1 to 12 and
 * keyed by key. getBitmap() looks the key up in that cache. On a miss or a recycled hit, it
 * reloads through ImageLoader or, for a scaled handle, builds a scaled copy from its base handle,
 * then stores the result back. The static clear methods recycle the bitmaps in a cache before
 * emptying it, so handles reload on their next use. clearAllCaches() runs this over all twelve
 * caches and then requests garbage collection.
 */
package com.platform.pclordxiayou.database;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import java.util.Map;

public final class CachedBitmap {

	/**
	 * Null for handles built from a key, so loading uses the ImageLoader overload without a
	 * config; the scaling constructor copies the base's value.
	 */
	Bitmap.Config config;
	String key;
	
	int cacheType;
	
	CachedBitmap baseBitmap;
	/**
	 * When both are zero the handle is plain and loads from key; any other pair makes it a scaled
	 * handle built from baseBitmap.
	 */
	float scaleX;
	float scaleY;
	
	private boolean numericId = false;
	
	/**
	 * Each cache caps how many bitmaps it holds at the constructor argument and recycles the least
	 * recently used one when that count is exceeded; the limits count bitmaps, not bytes.
	 */
	public static Map mainCache = new LruBitmapCache(50);
	public static Map menuCache = new LruBitmapCache(15);
	public static Map gameCache = new LruBitmapCache(200);
	public static Map guideCache = new LruBitmapCache(20);
	public static Map levelCache = new LruBitmapCache(5);
	public static Map infoCache = new LruBitmapCache(20);
	public static Map gameContinueCache = new LruBitmapCache(10);
	public static Map gameOverCache = new LruBitmapCache(10);
	public static Map gameLotteryCache = new LruBitmapCache(10);
	public static Map gameFrameCache = new LruBitmapCache(50);
	public static Map paihangCache = new LruBitmapCache(10);
	public static Map huodongCache = new LruBitmapCache(10);
	
	/**
	 * cacheType selects the cache; a value outside 1 to 12 means the loaded bitmap is never
	 * stored.
	 */
	public CachedBitmap(String key, int cacheType)
	{
		this.key = key;
		this.cacheType = cacheType;
	}
	
	 /**
	  * Builds the cache key from the base key and both factors, so base "btn" at 0.5 and 2.0 gives
	  * "scalebtn_0.5_2.0". Each scale of a base therefore has its own entry in the base's cache.
	  */
	 public CachedBitmap(CachedBitmap base, float scaleX1, float scaleY1)
     {
         baseBitmap = base;
         scaleX = scaleX1;
         scaleY = scaleY1;
         config = base.config;
         cacheType = base.cacheType;
         key = "scale" + base.key + "_" + scaleX1 + "_" + scaleY1;
     }
	
	/**
	 * An unknown cacheType drops the bitmap without storing it, and so does a failed (null) load.
	 */
	private void putCache(String key, Bitmap bitmap)
	{
		if (bitmap == null)
			return;
		switch (cacheType)
		{
			case 1:
				mainCache.put(key, bitmap);
				break;
			case 2:
				menuCache.put(key, bitmap);
				break;
			case 3:
				gameCache.put(key, bitmap);
				break;
			case 4:
				guideCache.put(key, bitmap);
				break;
			case 5:
				levelCache.put(key, bitmap);
				break;
			case 6:
				infoCache.put(key, bitmap);
				break;
			case 7:
				gameContinueCache.put(key, bitmap);
				break;
			case 8:
				gameOverCache.put(key, bitmap);
				break;
			case 9:
				gameLotteryCache.put(key, bitmap);
				break;
			case 10:
				gameFrameCache.put(key, bitmap);
				break;
			case 11:
				paihangCache.put(key, bitmap);
				break;
			case 12:
				huodongCache.put(key, bitmap);
				break;
			default:
				break;
		}
	}
	
	public static void clearAllCaches()
	{
		
		// guide, level, info, gameContinue, gameLottery, gameFrame and paihang are cleared inline.
		// The others go through their own methods with recycleGC false, so System.gc() runs once,
		// at the end.
		Log.i("PF_TAG", "ClearAllCacheMap<<");
		//清除游戏中缓存
		clearGameCache(false);
		//清除主缓存
		clearMainCache(false);
		//清除菜单缓存
		clearMenuCache(false);
				
		Log.i("PF_TAG", "ClearGuideCacheMap<<");
		try
		{
			// A non-Bitmap value throws here. That skips the rest of this cache, including its
			// clear(), but later caches are still processed.
			for (Object object : guideCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			guideCache.clear();
		}
		catch(Exception e)
		{
			
		}
		
		Log.i("PF_TAG", "ClearLevelCacheMap<<");
		try
		{
			for (Object object : levelCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			levelCache.clear();
		}
		catch(Exception e)
		{
			
		}
		
		Log.i("PF_TAG", "ClearInfoCacheMap<<");
		try
		{
			for (Object object : infoCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			infoCache.clear();
		}
		catch(Exception e)
		{
			
		}
		
		Log.i("PF_TAG", "ClearGameContinueCacheMap<<");
		try
		{
			for (Object object : gameContinueCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			gameContinueCache.clear();
		}
		catch(Exception e)
		{	
		}
		
		clearGameOverCache(false);
		Log.i("PF_TAG", "ClearGameLotteryCacheMap<<");
		try
		{
			for (Object object : gameLotteryCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			gameLotteryCache.clear();
		}
		catch(Exception e)
		{
			
		}
		Log.i("PF_TAG", "ClearGameFrameCacheMap<<");
		try
		{
			for (Object object : gameFrameCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			gameFrameCache.clear();
		}
		catch(Exception e)
		{
			
		}
		Log.i("PF_TAG", "ClearPaihangCacheMap<<");
		try
		{
			for (Object object : paihangCache.entrySet())
			{		
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			paihangCache.clear();
		}
		catch(Exception e)
		{
			
		}
		
		clearHuodongCache(false);
		System.gc();
	}
	
	/**
	 * Recycles before clearing so recycle() frees the pixel data even where a handle still holds
	 * the Bitmap object; that handle's next getBitmap() finds no entry and reloads. Exceptions are
	 * swallowed and leave the cache as it was at the point of failure. recycleGC also requests
	 * garbage collection.
	 */
	public static void clearMainCache(boolean recycleGC)
	{
		Log.i("PF_TAG", "ClearMainCacheMap<<");
		try
		{
			for (Object object : mainCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			mainCache.clear();
			if (recycleGC)
			{
				System.gc();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Same recycle-then-clear steps as clearMainCache(), applied to menuCache.
	 */
	public static void clearMenuCache(boolean recycleGC)
	{
		Log.i("PF_TAG", "ClearMenuCacheMap<<");
		try
		{
			for (Object object : menuCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			menuCache.clear();
			if (recycleGC)
			{
				System.gc();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Same recycle-then-clear steps as clearMainCache(), applied to gameCache.
	 */
	public static void clearGameCache(boolean recycleGC)
	{
		Log.i("PF_TAG", "ClearGameCacheMap<<");
		try
		{
			for (Object object : gameCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			gameCache.clear();
			if (recycleGC)
			{
				System.gc();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Same recycle-then-clear steps as clearMainCache(), applied to gameOverCache.
	 */
	public static void clearGameOverCache(boolean recycleGC)
	{
		Log.i("PF_TAG", "ClearGameOverCacheMap<<");
		try
		{
			for (Object object : gameOverCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			gameOverCache.clear();
			if (recycleGC)
			{
				System.gc();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Same recycle-then-clear steps as clearMainCache(), applied to huodongCache.
	 */
	public static void clearHuodongCache(boolean recycleGC)
	{
		Log.i("PF_TAG", "ClearHuodongCacheMap<<");
		try
		{
			for (Object object : huodongCache.entrySet())
			{
				Map.Entry m = (Map.Entry)object;
				((Bitmap)m.getValue()).recycle();
			}
			huodongCache.clear();
			if (recycleGC)
			{
				System.gc();
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Removes this handle's entry from its cache and recycles it, so the Bitmap it returns is
	 * already recycled and must not be drawn. An unknown cacheType returns null.
	 */
	private Bitmap removeCache()
	{
		Bitmap bitmap = null; 

		switch (cacheType)
		{
			case 1:
				bitmap = (Bitmap)mainCache.remove(key);
				break;
			case 2:
				bitmap = (Bitmap)menuCache.remove(key);
				break;
			case 3:
				bitmap = (Bitmap)gameCache.remove(key);
				break;
			case 4:
				bitmap = (Bitmap)guideCache.remove(key);
				break;
			case 5:
				bitmap = (Bitmap)levelCache.remove(key);
				break;
			case 6:
				bitmap = (Bitmap)infoCache.remove(key);
				break;
			case 7:
				bitmap = (Bitmap)gameContinueCache.remove(key);
				break;
			case 8:
				bitmap = (Bitmap)gameOverCache.remove(key);
				break;
			case 9:
				bitmap = (Bitmap)gameLotteryCache.remove(key);
				break;
			case 10:
				bitmap = (Bitmap)gameFrameCache.remove(key);
				break;
			case 11:
				bitmap = (Bitmap)paihangCache.remove(key);
				break;
			case 12:
				bitmap = (Bitmap)huodongCache.remove(key);
				break;
			default:
				break;
		}
		if (bitmap != null)
		{
			 bitmap.recycle();
		}
		return bitmap;
	}
	
	 /**
	  * Returns null when ImageLoader returns null. With a cacheType outside 1 to 12 the lookup
	  * always misses, and the loaded bitmap is returned but not stored, so every call loads it
	  * again.
	  */
	 public final Bitmap getBitmap() {
		 Bitmap bitmap = null;
		 switch (cacheType)
			{
				case 1:
					bitmap = (Bitmap)mainCache.get(key);
					break;
				case 2:
					bitmap = (Bitmap)menuCache.get(key);
					break;
				case 3:
					bitmap = (Bitmap)gameCache.get(key);
					break;
				case 4:
					bitmap = (Bitmap)guideCache.get(key);
					break;
				case 5:
					bitmap = (Bitmap)levelCache.get(key);
					break;
				case 6:
					bitmap = (Bitmap)infoCache.get(key);
					break;
				case 7:
					bitmap = (Bitmap)gameContinueCache.get(key);
					break;
				case 8:
					bitmap = (Bitmap)gameOverCache.get(key);
					break;
				case 9:
					bitmap = (Bitmap)gameLotteryCache.get(key);
					break;
				case 10:
					bitmap = (Bitmap)gameFrameCache.get(key);
					break;
				case 11:
					bitmap = (Bitmap)paihangCache.get(key);
					break;
				case 12:
					bitmap = (Bitmap)huodongCache.get(key);
					break;
				default:
					break;
			}
		 
		 if (!numericId)
		 {
			 // A recycled bitmap found in the cache is treated as a miss, and the reload replaces
			 // its entry.
			 if (bitmap == null || bitmap.isRecycled()) {
				 if (scaleX == 0 && scaleY == 0) {
					if (config == null)
						bitmap = ImageLoader.getInstance().loadBitmap(key);
					else
						bitmap = ImageLoader.getInstance().loadBitmap(key, config);
		            this.putCache(key, bitmap);
			     }
			     else
			     {
			    	// Scaled handle: fetch the base, reloading it if needed, and build the scaled
			    	// copy. The base is then removed and recycled so only the copy stays cached;
			    	// any handle on the base key reloads it on next use. With both factors 1 the
			    	// copy can be the base itself, which then stays.
			    	Bitmap oldbtm = baseBitmap.getBitmap();
			    	Matrix matrix = new Matrix();
			        int oldWidth = oldbtm.getWidth();   
			        int oldHeight = oldbtm.getHeight();  
			        matrix.postScale(scaleX, scaleY);//长和宽放大缩小的比例   
			        // With filtering on, the copy is smoothed; for example a 100×40 base at scales
			        // 1.5 and 0.5 yields a 150×20 bitmap.
			        bitmap = Bitmap.createBitmap(oldbtm, 0, 0, oldWidth, oldHeight, matrix, true);
			        this.putCache(key, bitmap);
			        if (bitmap != oldbtm)
			        	baseBitmap.removeCache();
			     }
			 }
		 }
		 else
		 {
			 if (bitmap == null || bitmap.isRecycled()) {
				 if (scaleX == 0 && scaleY == 0) {
					if (config == null)
						bitmap = ImageLoader.getInstance().loadBitmap(Integer.parseInt(key));
					else
						bitmap = ImageLoader.getInstance().loadBitmap(Integer.parseInt(key), config);
		            this.putCache(key, bitmap);
			     }
			     else
			     {
			    	Bitmap oldbtm = baseBitmap.getBitmap();
			    	Matrix matrix = new Matrix();
			        int oldWidth = oldbtm.getWidth();   
			        int oldHeight = oldbtm.getHeight();  
			        matrix.postScale(scaleX, scaleY);//长和宽放大缩小的比例   
			        bitmap = Bitmap.createBitmap(oldbtm, 0, 0, oldWidth, oldHeight, matrix, true);
			        this.putCache(key, bitmap);
			        if (bitmap != oldbtm)
			        	baseBitmap.removeCache();
			     }
			 }
		 }
		return bitmap;
	}
}
