package com.platform.pclordxiayou.activity;

import android.content.DialogInterface;

import com.platform.smspay.mm.ShopManager;

/**
 * Retrying repeats the same purchase of shop item 3.
 */
final class PayRetryListener implements DialogInterface.OnClickListener
{
	final GameActivity activity;
	PayRetryListener(GameActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onClick(DialogInterface interface1, int i)
	{
		ShopManager.getInstance().buy(activity, 3);
	}
}
