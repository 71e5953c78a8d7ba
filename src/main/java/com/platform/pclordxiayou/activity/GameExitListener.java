/*
 * Exit callback for the offline helper library: a true flag finishes the main activity, and a
 * false flag leaves it running.
 */
package com.platform.pclordxiayou.activity;

import com.snowfish.cn.ganga.offline.helper.SFGameExitListener;

final class GameExitListener implements SFGameExitListener
{
	final MainActivity activity;
	GameExitListener(MainActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onGameExit(boolean channelmenu)
	{
		if(channelmenu)
		{
			activity.finish();
		}
	}
}
