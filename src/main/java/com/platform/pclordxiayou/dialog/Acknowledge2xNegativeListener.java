/*
 * OK-button handler for the 2x-card notice shown when the round score is not positive; clicking
 * does nothing.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

final class Acknowledge2xNegativeListener implements DialogInterface.OnClickListener {

	final RoundResultPanel panel;

	Acknowledge2xNegativeListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
