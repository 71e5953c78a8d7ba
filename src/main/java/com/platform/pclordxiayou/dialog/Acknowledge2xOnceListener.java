/*
 * A click listener for the notice shown by RoundResultPanel; it keeps a reference to that panel,
 * but its click handler does not use it.
 */
package com.platform.pclordxiayou.dialog;

import android.content.DialogInterface;

/**
 * Click handler for the once-per-round notice.
 */
final class Acknowledge2xOnceListener implements DialogInterface.OnClickListener {

	final RoundResultPanel panel;

	Acknowledge2xOnceListener(RoundResultPanel panel) {
		this.panel = panel;
	}

	/**
	 * Only closes the notice; the panel's state is left unchanged.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}

}
