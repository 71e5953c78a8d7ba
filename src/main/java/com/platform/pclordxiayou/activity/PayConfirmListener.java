/*
 * Dialog button listener that starts a purchase of item index 3 through the shop manager, using
 * the game activity as its context.
 */
package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

import com.platform.smspay.mm.ShopManager;

final class PayConfirmListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	PayConfirmListener(GameActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(DialogInterface interface1, int i)
	{
		ShopManager.getInstance().buy(activity, 3);
	}
}
