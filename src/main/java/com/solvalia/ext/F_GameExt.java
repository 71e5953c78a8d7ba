/*
 * Static helpers that the game engine calls for Android services: finishing the activity, checking
 * external storage, reading channel tags from the package's assets or from an XML entry inside the
 * installed package, opening a URL, showing a toast, reading the line-1 number and reading an
 * entry's stored CRC. Work that touches the activity or UI is posted through
 * Fs_Application.runUiThread, so these methods can be called from other threads and return before
 * that work runs. getTalkChannel joins the release and mobile tags into one string.
 */
package com.solvalia.ext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.solvalia.lib.Fs_Application;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class F_GameExt {

	/**
	 * Posts the finish to the UI thread, so the activity returned by Fs_Application.getContext()
	 * closes only after this method has returned.
	 */
	public static void finishGame()
	{
		Fs_Application.runUiThread( new Runnable(){

			public void run() 
			{
				Fs_Application.getContext().finish();
			}} );
	}
	/**
	 * Only the exact state MEDIA_MOUNTED gives true, so storage mounted read-only gives false;
	 * F_PhotoExt checks this before it opens the gallery picker.
	 */
	public static boolean checkSDCard()
	{
	    String status = Environment.getExternalStorageState();
	    if(status.equals(Environment.MEDIA_MOUNTED))
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}
    
	/**
	 * Returns the first line of the asset talking.dat, or "unkown" when the asset can't be opened;
	 * for an empty asset readLine gives null, so the result can be null.
	 */
	public static String getReleaseChannel(Context context)
	{
		String ch = "unkown";
		try (BufferedReader lineReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("talking.dat"))))
		{
			ch = lineReader.readLine();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return ch;
	}
	
	/**
	 * Works like getReleaseChannel, but reads the asset premessable.txt.
	 */
	public static String getUnicomChannel(Context context)
	{
		String ch = "unkown";
		try (BufferedReader lineReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open("premessable.txt"))))
		{
			ch = lineReader.readLine();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return ch;
	}

	/**
	 * Reads the installed package as a zip, entry by entry, looking for a file named mmiap.xml in
	 * any letter case. Any exception, including a missing data or channel element, is swallowed
	 * and leaves "unkown".
	 */
	public static String getMobileChannel(Context context)
	{
		String ch = "unkown";
		String dataName = "mmiap.xml";
		String sourceDir = context.getPackageCodePath();
		try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(sourceDir)))
		{
			for (ZipEntry ze; null != (ze = zipStream.getNextEntry()); ) 
			{
				String name = ze.getName();
				boolean isDir = ze.isDirectory();
				if (isDir == false)
				{
					// The loop keeps going after a match, so a later entry with the same name
					// would overwrite ch.
					boolean isData = name.equalsIgnoreCase(dataName);
					if ( isData )
					{
						DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = builderFactory.newDocumentBuilder();
						// zipStream is positioned at the current entry, so the parser reads only
						// that entry's bytes.
						Document doc = builder.parse(zipStream);
						Node dataNode = doc.getElementsByTagName("data").item(0);
						Node channelNode = ((Element)dataNode).getElementsByTagName("channel").item(0);
						ch = channelNode.getTextContent();
					}
				}			
				
			}
		}
		catch (Exception ex)
		{
		}
		return ch;
	}
	
	/**
	 * Always returns "unkown".
	 */
	public static String getTelcomChannel(Context context)
	{
		String ch = "unkown";

		return ch;
	}

	public static String getTalkChannel(Context context)
	{
		String release = getReleaseChannel(context);
		String telecom = getTelcomChannel(context);
		String unicom = getUnicomChannel(context);
		String mobile = getMobileChannel(context);
		// For example, release "A1" and mobile "unkown" give "TA1Munkown".
		String ch = "T" + release + "M" + mobile;
		return ch;
	}

	/**
	 * The intent is built on the caller's thread, and only startActivity runs on the UI thread.
	 */
	public static void openUrl(final String url)
	{
		final Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);

		Fs_Application.runUiThread(new Runnable(){
			public void run() {
				Fs_Application.getContext().startActivity(intent);
			}
		});
	}
	public static void showText(final String text)
	{
		Fs_Application.runUiThread( new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(Fs_Application.getContext(), text, Toast.LENGTH_LONG).show();
			}
		});
		
	}
	/**
	 * getLine1Number can return null or an empty string when the SIM doesn't expose a number.
	 * Without phone-state permission, the call throws SecurityException.
	 */
	public static String getPhoneNumber()
	{
		TelephonyManager telephonyManager = (TelephonyManager)Fs_Application.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String sPhoneNumber = telephonyManager.getLine1Number();
		return sPhoneNumber;
	}
	public static long getFileCrcInApk(String filename){
		
		long crc=0;		
		// The package is opened again on each call, and try-with-resources closes it.
		try (ZipFile apkfile = new ZipFile(Fs_Application.getContext().getApplicationContext().getPackageCodePath() )) {
			// getCrc gives the CRC-32 stored for the entry in the archive, or -1 if it is unknown.
			// The result is 0 when the package can't be opened or has no such entry.
			ZipEntry entry = apkfile.getEntry(filename);
		    if (entry != null) crc = entry.getCrc();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

		
		return crc;
	}
}
