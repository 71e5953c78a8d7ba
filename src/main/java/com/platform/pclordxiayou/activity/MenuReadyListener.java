package com.platform.pclordxiayou.activity;

import com.platform.pclordxiayou.dialog.DialogCallback;

/**
 * When the dialog is dismissed, hands touches back to the gallery, or does nothing if there is none.
 */
final class MenuReadyListener implements DialogCallback
{
	final MenuActivity activity;
	MenuReadyListener(MenuActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public final void onDismiss()
	{
		if(this.activity.gallery!=null)
		{
			this.activity.gallery.interceptTouch=true;
		}
	}
}
