/*
 * On click, clears the game state kept by the view's update thread and then closes the game
 * activity.
 */
package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

final class QuitGameListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	QuitGameListener(GameActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(DialogInterface interface1, int i)
	{
		activity.gameView.updateThread.state.reset();
		activity.finish();
	}
}
