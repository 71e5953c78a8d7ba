/*
 * Holds one pack entry's byte length and its offset from the asset's start.
 */
package com.platform.pclordxiayou.database;

public final class FileIndexEntry {
	int	length;
	int	offset;
	final AssetPackReader reader;
	
	public FileIndexEntry(AssetPackReader reader1)
	{
		reader = reader1;
	}
}
