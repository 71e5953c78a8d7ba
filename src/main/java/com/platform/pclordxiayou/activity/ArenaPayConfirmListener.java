/*
 * A dialog button handler that calls the ShopManager singleton's buy with the stored GameActivity
 * and the fixed item number 3, ignoring which dialog or button fired.
 */
package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

import com.platform.smspay.mm.ShopManager;

/**
 * Confirming the chip arena's coin shortage prompt starts a purchase of shop item 3.
 */
final class ArenaPayConfirmListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	ArenaPayConfirmListener(GameActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(DialogInterface interface1, int i)
	{
		ShopManager.getInstance().buy(activity, 3);
	}
}
