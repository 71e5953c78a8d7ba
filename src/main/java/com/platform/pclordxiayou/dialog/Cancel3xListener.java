/*
 * Cancel-button handler for the 3x-card confirmation dialog; it leaves the panel and the card
 * count unchanged.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

final class Cancel3xListener implements DialogInterface.OnClickListener {

	final RoundResultPanel panel;

	Cancel3xListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
