/*
 * Routes requests by message code to whichever activity registered itself under a fixed name, so
 * code such as the payment callback can ask an activity to act without holding a reference to it.
 * Activities call register with their context and name; a sender posts an empty message with one
 * of the five codes; handleMessage looks up the name, checks the stored object's type and calls
 * the matching method.
 */
package com.platform.pclordxiayou.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public final class ActivityMessageHandler extends Handler {

	/**
	 * Built eagerly when the class loads; the no-argument Handler constructor ties it to the
	 * Looper of the thread that first touches this class.
	 */
	private static ActivityMessageHandler instance=new ActivityMessageHandler();
	
	public static final ActivityMessageHandler getInstance()
	{
		return instance;
	}
	
	public final static int restartTasks=1001;
	public final static int refreshMenu=1002;
	public final static int nextTurn=1003;
	public final static int noCoins=1004;
	public final static int updateCoins=1005;
	
	/**
	 * Keyed by the name given to register; registering the same name again replaces the earlier
	 * context.
	 */
	private HashMap activities=new HashMap();
	
	private ActivityMessageHandler() 
	{
	}

	public final void register(Context context,String name)
	{
		activities.put(name,context);
	}
	
	@Override	 
	public final void handleMessage(Message msg) {
		try 
		{
			// Each case reads the map at call time, and instanceof is false for a missing name, so
			// a message for an unregistered activity does nothing.
			switch(msg.what)
			{
				case ActivityMessageHandler.restartTasks:
					if(this.activities.get("MainActivity") instanceof MainActivity)
					{
						((MainActivity)this.activities.get("MainActivity")).onStartTasks();
					}
					break;
				case ActivityMessageHandler.refreshMenu:
					if(this.activities.get("MenuActivity") instanceof MenuActivity)
					{
						((MenuActivity)this.activities.get("MenuActivity")).restoreAfterDialog();
					}
					break;
				case ActivityMessageHandler.nextTurn:
					if(this.activities.get("GameActivity") instanceof GameActivity)
					{
						((GameActivity)this.activities.get("GameActivity")).confirmExit();
					}
					break;
				case ActivityMessageHandler.noCoins:
					if(this.activities.get("GameActivity") instanceof GameActivity)
					{
						((GameActivity)this.activities.get("GameActivity")).showCoinShortage();
					}
					break;
				case ActivityMessageHandler.updateCoins:
					if(this.activities.get("MenuActivity") instanceof MenuActivity)
					{
						((MenuActivity)this.activities.get("MenuActivity")).refreshMenu();
					}
					break;
				default:
					break;
			}
			
		} catch(Exception ex) {
			// Exceptions thrown by the activity method are printed and swallowed, so
			// super.handleMessage is still reached.
			ex.printStackTrace();
		}
		super.handleMessage(msg);
	}
		 
	
}
