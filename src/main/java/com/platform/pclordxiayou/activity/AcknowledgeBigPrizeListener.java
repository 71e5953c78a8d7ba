/*
 * A dialog button handler whose click does nothing, so the dialog's own closing is the only
 * effect; the GameActivity it keeps is never read.
 */
package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

/**
 * No action on click; the dialog only closes.
 */
final class AcknowledgeBigPrizeListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	AcknowledgeBigPrizeListener(GameActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(DialogInterface interface1, int i)
	{
	}
}
