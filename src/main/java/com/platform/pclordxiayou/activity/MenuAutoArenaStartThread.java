/*
 * A worker thread that waits one second and then opens GameActivity, with its constructor's level
 * stored in the intent under GameConfig.intentModeKey.
 */
package com.platform.pclordxiayou.activity;

import android.content.Intent;

import com.platform.pclordxiayou.data.GameConfig;

/**
 * Waits one second off the UI thread, then opens GameActivity with the level as the mode extra.
 */
final class MenuAutoArenaStartThread extends Thread
{
	final MenuActivity activity;
	private final int level;
	MenuAutoArenaStartThread(MenuActivity activity,int level)
	{
		this.activity=activity;
		this.level=level;
	}
	
	@Override
	public final void run()
	{
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// The level sent is the one fixed at construction, not whatever the menu shows when the
		// thread wakes.
		Intent menuIntent=new Intent(this.activity,GameActivity.class);
		menuIntent.putExtra(GameConfig.intentModeKey,this.level);
		this.activity.startActivity(menuIntent);
	}
}
