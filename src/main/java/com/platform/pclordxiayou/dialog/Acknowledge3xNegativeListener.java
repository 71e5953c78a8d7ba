/*
 * OK-button handler for the 3x-card notice shown when the round score is not positive; clicking
 * does nothing.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

final class Acknowledge3xNegativeListener implements DialogInterface.OnClickListener {

	final RoundResultPanel panel;

	Acknowledge3xNegativeListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
