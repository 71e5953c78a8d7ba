/*
 * OK-button handler for the notice that a score card was already used this round; clicking does
 * nothing.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

final class Acknowledge3xOnceListener implements DialogInterface.OnClickListener {

	final RoundResultPanel panel;

	Acknowledge3xOnceListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
