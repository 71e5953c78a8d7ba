/*
 * Dialog button listener that finishes the game activity it was built with when the button is
 * clicked.
 */
package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

final class FinishGameListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	FinishGameListener(GameActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(DialogInterface interface1, int i)
	{
		this.activity.finish();
	}
}
