/*
 * Reads one packed asset that holds many files. Its header is checked against magicNumber and
 * gives the number of entries and where the name index starts. Each index entry maps a name to a
 * byte length and to an offset counted from the start of the asset. load() opens a stream and
 * parses the header and then the index into fileIndex. readFile() then opens a second stream to
 * copy out one entry's bytes. bytesRead tracks the stream position so later reads can skip to
 * absolute offsets, and openAsset() resets it to zero for each new stream.
 */
package com.platform.pclordxiayou.database;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AssetPackReader {
	
	public int magicNumber = 1346652500;
	public int fileCount = 0;
	public int indexOffset;
	public Map fileIndex = new HashMap();
	/**
	 * Counts the bytes consumed from the current stream; the header and index reads subtract it
	 * from absolute offsets to work out how far to skip.
	 */
	int bytesRead = 0;
	Context context;
	String assetName;
	boolean loaded;
	
	AssetPackReader(Context aContext, String assetName)
	{
		context = aContext;
		this.assetName = assetName;
		loaded = false;
		bytesRead = 0;
	}
	
	private int readInt(InputStream i, int N) throws IOException {
		try 
		{
			byte[] buf= new byte[4];
			i.skip(N);			
			i.read(buf);	
			bytesRead += N + buf.length;
			return AppInitializer.bytesToInt(buf);
		} 
		catch (IOException e) 
		{
			Log.e("PF_TAG", "read failed!");
			throw new IOException(e.toString());
		}
	}
	
	private boolean load()
	{
		try (InputStream is = openAsset()) {
			if (is == null) {
				loaded = false;
				Log.e("PF_TAG", "is is null");
				return loaded;
			}
			
			if (!readHeader(is)) {
				loaded = false;
				Log.e("PF_TAG", "initHeader failed!");
				return false;
			}
			
			if (!readFileIndex(is)) { 
				loaded = false;
				Log.e("PF_TAG", "initFileIndex failed!");
				return false;
			}
			
			loaded = true;
			is.close();

		} catch (IOException e) {
			loaded = false;
			Log.e("PF_TAG", "read failed!e=" + e.getMessage());
		}
		return loaded;
	}
	
	private boolean readHeader(InputStream is) {
		try {
			boolean b = true;
			int file_magicnum = readInt(is, 0);
			if (file_magicnum != magicNumber) {
				b = false;
				Log.e("PF_TAG", "magicnum error,file_magicnum=" + file_magicnum);
			} else {
				// After the magic number bytesRead is 4, so this skips 32 bytes and reads the
				// count at offset 36. bytesRead then becomes 40, so the next skip is 0 and the
				// index offset is read at 40.
				int N = 36 - bytesRead;
				fileCount = readInt(is, N);
				N = 40 - bytesRead;
				indexOffset = readInt(is, N);
			}
			return b;
		}catch (IOException e){
			Log.e("PF_TAG", "read failed!");
			return false;
		}
	}
	
	private InputStream openAsset() {
		InputStream is = null;
		String fn = assetName;
		try {
			is = context.getResources().getAssets().open(fn);
			bytesRead = 0;
	    }		
		catch (Exception e)
		{
			Log.e("PF_TAG", fn + " is null");
		}
		return is;
	}
	
	private String readString(InputStream i, int N) throws IOException {
		try 
		{
			byte[] buf= new byte[N];
			i.skip(0);			
			i.read(buf);	
			bytesRead += 0 + buf.length;
			// Decoded with the platform default charset.
			return new String(buf);
		} 
		catch (IOException e) 
		{
			Log.e("PF_TAG", "read failed!");
			throw new IOException(e.toString());
		}
	}
	
	private boolean readFileIndex(InputStream is) {
		try {
			// Once the header is consumed bytesRead is 44, so an indexOffset of 100 skips 56 bytes
			// to reach the first entry.
			int N = indexOffset - bytesRead;
			is.skip(N);
			int i = 0;
			// Each entry is a one-byte name length, then the name bytes, then the entry's length
			// and offset ints; a repeated name replaces the earlier entry in fileIndex.
			while (i < fileCount)
			{
				int n = readByte(is);
				String fn = readString(is, n);
				FileIndexEntry indexEntry = new FileIndexEntry(this);
				indexEntry.length = readInt(is, 0);
				indexEntry.offset = readInt(is, 0);
				fileIndex.put(fn, indexEntry);
				i++;
			}
			return true;
		} catch (IOException e) {
			Log.e("PF_TAG", "read failed!");
			return false;
		}
	}
	
	private byte readByte(InputStream i) throws IOException {
		try 
		{
			byte[] buf= new byte[1];
			i.skip(0);			
			i.read(buf);	
			bytesRead += 1;
			return buf[0];
		} 
		catch (IOException e) 
		{
			Log.e("PF_TAG", "read failed!");
			throw new IOException(e.toString());
		}
	}
	
	/**
	 * Loads the index on first use. Each call opens a fresh stream so the entry offset counts from
	 * the start of the asset. Returns null if the asset cannot be opened, the name is not in the
	 * index, or the read fails.
	 */
	public final byte[] readFile(String fn) {
		// loaded stays false after a failed load, so the next call tries again and re-reads into
		// the same fileIndex.
		if (loaded == false) {
			load();
		}
		byte[] b = null;
		try (InputStream is = openAsset()) {
			if (is == null) {
				Log.e("PF_TAG", "is is null");
				return null;
			}

			FileIndexEntry indexEntry = (FileIndexEntry) fileIndex.get(fn);
			if (indexEntry == null)
				return null;

			b = new byte[indexEntry.length];

			is.skip(indexEntry.offset);

			if (is.read(b) == -1) {
				Log.e("PF_TAG", "read failed! fileindex.offset=" + indexEntry.offset + ",fileindex.filelen=" + indexEntry.length);
				b = null;
			} else {
				is.close();
			}
		} catch (IOException e) {
			Log.e("PF_TAG", "read failed!e=" + e.getMessage());
			b = null;
		}
		return b;
	}
}
