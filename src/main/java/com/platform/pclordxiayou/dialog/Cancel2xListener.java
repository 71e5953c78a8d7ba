/*
 * Cancel-button handler for the 2x-card confirmation dialog; it leaves the panel and the card
 * count unchanged.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

final class Cancel2xListener implements DialogInterface.OnClickListener {

	final RoundResultPanel panel;

	Cancel2xListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
