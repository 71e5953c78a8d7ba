/*
 * A worker thread that, one second after starting, charges the gold and guanjunfen entry costs for
 * the menu's current selection and then opens GameActivity for it.
 */
package com.platform.pclordxiayou.activity;

import android.content.Intent;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.LordDatabase;

/**
 * After the delay, charges the entry cost for selectedIndex, read when the thread wakes rather
 * than when it was created, then starts that level.
 */
final class MenuCompetitionStartThread extends Thread
{
	/**
	 * No level is stored: every use below reads activity.selectedIndex afresh, unlike the table
	 * and arena threads.
	 */
	final MenuActivity activity;
	
	MenuCompetitionStartThread(MenuActivity activity)
	{
		this.activity=activity;
		
	}
	
	@Override
	public final void run()
	{
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Both values are written as new totals, computed from the current amounts minus the
		// level's cost.
		LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0)-GameConfig.matchFeeCoins[this.activity.selectedIndex], 0,2);
		// The guanjunfen total is overwritten with the current value minus matchFeePoints for the
		// same index.
		LordDatabase.getInstance().setGuanjunfen(LordDatabase.getInstance().getGuanjunfen()-GameConfig.matchFeePoints[this.activity.selectedIndex]);
		
		Intent menuIntent=new Intent(this.activity,GameActivity.class);
		// selectedIndex becomes the mode extra that GameActivity receives, so it must also index
		// both fee arrays.
		menuIntent.putExtra(GameConfig.intentModeKey,this.activity.selectedIndex);
		this.activity.startActivity(menuIntent);
	}
}
