/*
 * Dialog button listener that resets the state held by the game view's update thread, then
 * finishes the game activity.
 */
package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

final class QuitGameAndReleaseListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	QuitGameAndReleaseListener(GameActivity activity)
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
