/*
 * A worker thread that waits one second, charges the entry cost of its fixed level in gold and
 * guanjunfen through LordDatabase, and then starts GameActivity with that level.
 */
package com.platform.pclordxiayou.activity;

import android.content.Intent;

import com.platform.pclordxiayou.data.GameConfig;
import com.platform.pclordxiayou.database.LordDatabase;

/**
 * After the delay, deducts this level's gold and guanjunfen costs, then starts it.
 */
final class MenuAutoCompetitionStartThread extends Thread
{
	final MenuActivity activity;
	private final int level;
	MenuAutoCompetitionStartThread(MenuActivity activity,int level)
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
		// The level is fixed at construction and must index both cost arrays.
		LordDatabase.getInstance().updatePlayerResult(LordDatabase.getInstance().getGold(0)-GameConfig.matchFeeCoins[this.level], 0,2);
		// guanjunfen is likewise replaced by its current value minus matchFeePoints[level].
		LordDatabase.getInstance().setGuanjunfen(LordDatabase.getInstance().getGuanjunfen()-GameConfig.matchFeePoints[this.level]);
		
		// The launch comes only after both charges, so GameActivity opens with the costs already
		// written.
		Intent menuIntent=new Intent(this.activity,GameActivity.class);
		menuIntent.putExtra(GameConfig.intentModeKey,this.level);
		this.activity.startActivity(menuIntent);
	}
}
