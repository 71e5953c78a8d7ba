package com.platform.pclordxiayou.database;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Access-ordered map that recycles and drops its least recently used bitmap once it holds more
 * than maxSize entries. The overridden operations run under one lock.
 */
public final class LruBitmapCache extends LinkedHashMap
{
	// ====================================================================================
	// === Fields
	// ====================================================================================

	/** Lock for thread safe */
	private final Lock lock = new ReentrantLock();

	/**
	 * Counts entries, not bytes.
	 */
	private int maxSize;

	// ====================================================================================
	// === Request / Response Operations
	// ====================================================================================

	/**
	 * Clears all elements of current cache
	 */
	@Override
	public final void clear()
	{
		try
		{
			lock.lock();
			super.clear();
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Return true if cache contained element withs specified key
	 */
	@Override
	public final boolean containsKey(Object key)
	{
		try
		{
			lock.lock();
			return super.containsKey(key);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Returns element from cache
	 */
	@Override
	public final Object get(Object key)
	{
		try
		{
			lock.lock();
			return super.get(key);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Puts element into cache
	 */
	@Override
	public final Object put(Object key, Object value)
	{
		try
		{
			lock.lock();
			return super.put(key, value);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Returns number of elements in cache
	 */
	@Override
	public final int size()
	{
		try
		{
			lock.lock();
			return super.size();
		}
		finally
		{
			lock.unlock();
		}
	}

	public LruBitmapCache(int maxSize)
	{
		// True selects access order, so get() moves an entry to the end and the eldest is the
		// least recently used.
		super(8, 0.75f, true);
		this.maxSize = maxSize;
	}

	/**
	 * Once the cache holds more than maxSize entries, recycles the least recently
	 * accessed bitmap and lets the map evict its entry.
	 */
	@Override
	protected final boolean removeEldestEntry(Map.Entry eldest)
	{

		// Called after each insert. With maxSize 5, the sixth put recycles the eldest bitmap and
		// removes its entry. The value is cleared so the recycled bitmap is no longer reachable
		// through the entry.
		if (size() > maxSize && eldest.getValue() instanceof Bitmap)
		{
			((Bitmap) eldest.getValue()).recycle();
			eldest.setValue(null);
		}

		return size() > maxSize;
	}
}
